/*
 * A share sheet for the app download link. The constructor builds a full-width bottom dialog and
 * loads the title, description and download URL from string resources. onClick sends them to
 * WeChat, QQ or Weibo through the matching share manager, or copies the URL to the clipboard. Each
 * share first saves the share_icon drawable to storage to get an image path. Each handled option
 * records a UMeng event before the dialog closes.
 */
package com.prinetix.www.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.prinetix.lib.utils.ClipBoardUtils;
import com.prinetix.lib.utils.ToastUtils;
import com.prinetix.www.R;
import com.prinetix.www.bean.Article;
import com.prinetix.www.share.QQShareManager;
import com.prinetix.www.share.ShareContentWebPage;
import com.prinetix.www.share.WechatShareManager;
import com.prinetix.www.share.WeiboShareManager;
import com.prinetix.www.thirdparty.UMeng;
import com.prinetix.www.utils.BitmapUtils;

public class KDAppShareDialog implements View.OnClickListener {
	private Activity mcontext;
	private String shareContent;
	private String shareTitle;
	private Dialog dialog;
	private Article article;
	private String shareUrl;
	private String shareImagePath;
	/**
	 * The share mode passed to the managers; nothing in this class changes it from 0.
	 */
	private int shareType = 0;

	public KDAppShareDialog(Activity activity, Article article) {
		mcontext = activity;
		this.article = article;
		dialog = new Dialog(activity, R.style.MyDialogStyle);
		initView();
		// The order relative to initView does not matter, because the click handlers read these
		// fields only when a button is pressed.
		initShareContent();
	}

	private void initShareContent() {
		shareTitle = mcontext.getString(R.string.share_title);
		shareContent = mcontext.getString(R.string.share_des);
		shareUrl = mcontext.getString(R.string.download_url);
		// Starts empty and is overwritten with the saved file path on each share click.
		shareImagePath = "";
	}

	private void initView() {
		View view = LayoutInflater.from(mcontext).inflate(R.layout.dialog_kd_share, null);
		view.findViewById(R.id.wechat).setOnClickListener(this);
		view.findViewById(R.id.qq).setOnClickListener(this);
		view.findViewById(R.id.weibo).setOnClickListener(this);
		view.findViewById(R.id.share_copy).setOnClickListener(this);
		view.findViewById(R.id.cancelShare).setOnClickListener(this);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager m = mcontext.getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		lp.width = d.getWidth(); // 宽度为屏幕宽度
		dialogWindow.setAttributes(lp);
	}

	public void show() {
		if (mcontext != null && !mcontext.isFinishing() && dialog != null && !dialog.isShowing())
			dialog.show();
	};

	public void dismiss() {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.wechat:
			// The icon is decoded and saved again on every share click, and shareImagePath takes
			// whatever path BitmapUtils.saveToSdCard returns.
			Bitmap bitmap = BitmapFactory.decodeResource(mcontext.getResources(), R.drawable.share_icon);
			shareImagePath = BitmapUtils.saveToSdCard(mcontext, bitmap);

			ShareContentWebPage shareData = new ShareContentWebPage(shareTitle, shareContent, shareUrl, shareImagePath);
			WechatShareManager wechatShareManager = new WechatShareManager(mcontext);
			wechatShareManager.share(shareData, shareType, "wechat_share");
			UMeng.statEvent(mcontext, UMeng.Event1_2_3.CLICK_CHOOSE_ACTIVITY_SHARE_WECHAT);
			break;
		case R.id.weibo:
			bitmap = BitmapFactory.decodeResource(mcontext.getResources(), R.drawable.share_icon);
			shareImagePath = BitmapUtils.saveToSdCard(mcontext, bitmap);

			// Weibo gets one text that joins the title, the description and the link. For example,
			// title T, description D and URL U give "T,D,下载地址：U".
			shareData = new ShareContentWebPage(shareTitle, shareTitle + "," + mcontext.getResources().getString(R.string.share_des) + ",下载地址：" + shareUrl,
					shareUrl, shareImagePath);
			final WeiboShareManager shareManager = new WeiboShareManager(mcontext);
			shareManager.share(shareData, shareType);
			UMeng.statEvent(mcontext, UMeng.Event1_2_3.CLICK_CHOOSE_ACTIVITY_SHARE_WEIBO);

			break;
		case R.id.qq:
			bitmap = BitmapFactory.decodeResource(mcontext.getResources(), R.drawable.share_icon);
			shareImagePath = BitmapUtils.saveToSdCard(mcontext, bitmap);

			shareData = new ShareContentWebPage(shareTitle, shareContent, shareUrl, shareImagePath);
			QQShareManager qqShareManager = new QQShareManager(mcontext);
			// shareType + 1 passes 1 to the QQ manager, while the WeChat and Weibo managers
			// receive 0.
			qqShareManager.share(shareData, shareType + 1);

			UMeng.statEvent(mcontext, UMeng.Event1_2_3.CLICK_CHOOSE_ACTIVITY_SHARE_QQ);
			break;
		case R.id.share_copy:
			// An empty URL shows a failure toast and returns before dismiss(), so the dialog stays
			// open.
			if (TextUtils.isEmpty(shareUrl)) {
				ToastUtils.showLongToast(mcontext, R.string.copy_failed);
				return;
			}
			ClipBoardUtils.copy(shareUrl, mcontext);
			ToastUtils.showLongToast(mcontext, R.string.copy_success);
			UMeng.statEvent(mcontext, UMeng.Event1_2_3.CLICK_CHOOSE_ACTIVITY_SHARE_COPYLINK);

			break;
		}
		// Reached after each share, after a successful copy, and for cancelShare, which has no
		// case and only closes the dialog.
		dismiss();

	}
}
