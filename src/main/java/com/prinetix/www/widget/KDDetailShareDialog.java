/*
 * Shows the same bottom share sheet for a given Article and sends its title, intro, link and main
 * picture to the chosen WeChat, QQ, QZone, Weibo or clipboard target. Each share that is started
 * is followed by a UMeng event. There is no upload here, because all share fields come from the
 * article once, at construction. The image-only targets (WeChat emoji and QQ) first copy the
 * picture to a fixed share.gif on external storage, and skip both the share and the event if that
 * fails. Every close of the dialog schedules a possible ad popup two seconds later.
 */
package com.prinetix.www.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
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
import com.prinetix.www.bean.ArticleItemViewEvent;
import com.prinetix.www.share.EmojiShareContent;
import com.prinetix.www.share.IShareManager;
import com.prinetix.www.share.QQImageShareContent;
import com.prinetix.www.share.QQShareManager;
import com.prinetix.www.share.ShareContentWebPage;
import com.prinetix.www.share.WechatShareManager;
import com.prinetix.www.thirdparty.UMeng;
import com.prinetix.www.utils.GDTAdUtils;
import com.prinetix.www.utils.SettingUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * Registers itself as the dismiss listener, so every way of closing the dialog (a button, back, or
 * a touch outside) reaches onDismiss.
 */
public class KDDetailShareDialog implements View.OnClickListener, DialogInterface.OnDismissListener {
    private Activity mcontext;
    private Dialog dialog;
    private int shareType = 0;

    private String shareTitle;
    private String shareContent;
    private String shareUrl;
    private String shareImagePath;
    private Article article;

    public KDDetailShareDialog(Activity context, Article article) {
        this.mcontext = context;
        // May be null; the share fields then stay null.
        this.article = article;
        dialog = new Dialog(context, R.style.MyDialogStyle);
        initView();
        initShareContent();
    }

    /**
     * Runs once, from the constructor; later changes to the article are not picked up.
     */
    private void initShareContent() {
        if (article != null) {
            shareTitle = article.getTitle();
            shareContent = article.getIntro();
            shareUrl = article.getUrl();
            shareImagePath = article.getMainPicPath();
        }

    }

    private void initView() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(mcontext);
        View v = mLayoutInflater.inflate(R.layout.dialog_detail_share, null);
        v.findViewById(R.id.wechatEmoji).setOnClickListener(this);
        v.findViewById(R.id.wechat).setOnClickListener(this);
        v.findViewById(R.id.wechat_circle).setOnClickListener(this);
        v.findViewById(R.id.qq).setOnClickListener(this);
        v.findViewById(R.id.qzone).setOnClickListener(this);
        v.findViewById(R.id.wechat_favourite).setOnClickListener(this);
        v.findViewById(R.id.weibo).setOnClickListener(this);
        v.findViewById(R.id.favourite).setOnClickListener(this);
        v.findViewById(R.id.share_copy).setOnClickListener(this);
        v.findViewById(R.id.cancelShare).setOnClickListener(this);
        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager wm = mcontext.getWindowManager();
        Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高用
        p.width = d.getWidth();
        dialogWindow.setAttributes(p);
        // This listener is what lets closes by back or by an outside touch also reach the ad check
        // in onDismiss.
        dialog.setOnDismissListener(this);
    }

    public void show() {
        if (mcontext != null && !mcontext.isFinishing()) {
            if (dialog != null && !dialog.isShowing())
                dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Declared once because all cases share the switch scope; shareData and desFile are reused
        // across cases in the same way.
        IShareManager manager;
        switch (v.getId()) {
            case R.id.wechatEmoji:
                // A fixed path, so each emoji or QQ share overwrites the previous copy.
                File desFile = new File(Environment.getExternalStorageDirectory() + File.separator + "share.gif");
                try {
                    // Without an image (no article) or a copy, nothing is shared.
                    if (shareImagePath == null) throw new FileNotFoundException("no image to share");
                    FileUtils.copyFile(new File(shareImagePath), desFile);
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtils.showLongToast(mcontext, R.string.share_failed);
                    // break leaves the switch, which skips the share and the event but still
                    // reaches dismiss.
                    break;
                }
                WechatShareManager wechatShareManager = new WechatShareManager(mcontext);
                wechatShareManager.share(new EmojiShareContent("title", "intro", desFile.getAbsolutePath(), desFile.getAbsolutePath(), null), 0, "emoji");
                // Logged once share has been called, whatever the target later does with the
                // content.
                UMeng.statEvent(mcontext, UMeng.Event1_2_3.CLICK_COMPRESS_ACTIVITY_SHARE_WECHAT_EMOJI);
                break;
            case R.id.wechat:
                ShareContentWebPage shareData = new ShareContentWebPage(shareTitle, shareContent, shareUrl, shareImagePath);
                new WechatShareManager(mcontext).share(shareData, 0, "wechat_share");
                UMeng.statEvent(mcontext, UMeng.Event1_2_3.CLICK_COMPRESS_ACTIVITY_SHARE_WECHAT);
                break;
            case R.id.wechat_circle:
                shareData = new ShareContentWebPage(shareTitle, shareContent, shareUrl, shareImagePath);
                new WechatShareManager(mcontext).share(shareData, 1, "wechat_circle_share");
                UMeng.statEvent(mcontext, UMeng.Event1_2_3.CLICK_COMPRESS_ACTIVITY_SHARE_WECHAT_MOMENTS);
                break;
            case R.id.wechat_favourite:
                shareData = new ShareContentWebPage(shareTitle, shareContent, shareUrl, shareImagePath);
                // The three WeChat cases differ only in the int value and the tag passed to share.
                new WechatShareManager(mcontext).share(shareData, 2, "favourite");
                UMeng.statEvent(mcontext, UMeng.Event1_2_3.CLICK_COMPRESS_ACTIVITY_SHARE_WECHAT_FAVOURITE);
                break;
            case R.id.weibo:
                // Posts the event with no article data attached.
                EventBus.getDefault().post(new ArticleItemViewEvent(5, null));
                UMeng.statEvent(mcontext, UMeng.Event1_2_3.CLICK_COMPRESS_ACTIVITY_SHARE_WEIBO);
                break;
            case R.id.qq:
                desFile = new File(Environment.getExternalStorageDirectory() + File.separator + "share.gif");
                try {
                    if (shareImagePath == null) throw new FileNotFoundException("no image to share");
                    FileUtils.copyFile(new File(shareImagePath), desFile);
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtils.showLongToast(mcontext, R.string.share_failed);
                    // As in the emoji case, a failed copy skips the share and the event but still
                    // closes the dialog.
                    break;
                }
                manager = new QQShareManager(mcontext);
                manager.share(new QQImageShareContent("intro", desFile.getAbsolutePath()), 1);
                UMeng.statEvent(mcontext, UMeng.Event1_2_3.CLICK_COMPRESS_ACTIVITY_SHARE_QQ);
                break;
            case R.id.qzone:
                shareData = new ShareContentWebPage(shareTitle, shareContent, shareUrl, shareImagePath);
                manager = new QQShareManager(mcontext);
                manager.share(shareData, 0);
                UMeng.statEvent(mcontext, UMeng.Event1_2_3.CLICK_COMPRESS_ACTIVITY_SHARE_QZone);
                break;
            case R.id.share_copy:
                // Copies the article's link, which is null when no article was given.
                ClipBoardUtils.copy(shareUrl, mcontext);
                ToastUtils.showLongToast(mcontext, R.string.copy_success);
                UMeng.statEvent(mcontext, UMeng.Event1_2_3.CLICK_COMPRESS_ACTIVITY_SHARE_COPYLINK);
                break;
        }
        // Reached by every button, including those without a case, and closing the dialog triggers
        // onDismiss.
        dismiss();
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        // Waits 2000 ms on the main looper so the popup appears after the sheet has gone; the
        // Runnable keeps the activity referenced until it runs.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reads the integer preference show_ad, which defaults to 0 when it is missing. A
                // value of 7 shows nothing, while 8 or more shows the popup; the value itself is
                // not changed here.
                if (SettingUtils.getSharedPreferences(mcontext, "show_ad", 0) >= 8) {
                    GDTAdUtils.showAsPopup(mcontext);
                }
            }
        }, 2000);

    }
}
