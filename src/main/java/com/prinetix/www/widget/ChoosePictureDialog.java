/*
 * Shows a bottom-anchored, screen-wide dialog that offers the album or the camera as a picture
 * source. The constructor builds the Dialog and its layout. show() and dismiss() skip calls that
 * would repeat the current state. onClick starts the chosen CameraUtils flow, records a UMeng
 * event and then closes the dialog.
 */
package com.prinetix.www.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.prinetix.www.R;
import com.prinetix.www.bean.Event;
import com.prinetix.www.thirdparty.UMeng;
import com.prinetix.www.utils.CameraUtils;

import de.greenrobot.event.EventBus;

import java.io.File;

public class ChoosePictureDialog implements View.OnClickListener {
	private Activity mcontext;
	private String shareContent;
	private String shareTitle;
	private Dialog dialog;
	private String shareUrl;
	private String mainPicFilePath;
	private File file;
	private int shareType = 0;

	/**
	 * The Dialog must exist before init() runs, because init() sets its content view and window
	 * attributes.
	 */
	public ChoosePictureDialog(Activity activity) {
		mcontext = activity;
		dialog = new Dialog(activity, R.style.MyDialogStyle);
		init();
	}
	private void init() {
		View view = LayoutInflater.from(mcontext).inflate(R.layout.dialog_choose_picture, null);
		view.findViewById(R.id.fromalbum).setOnClickListener(this);
		view.findViewById(R.id.fromCamera).setOnClickListener(this);
		view.findViewById(R.id.cancelShare).setOnClickListener(this);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The width is read from the default display so the sheet spans the screen, e.g. 1080 px
		// on a 1080-px-wide display; the height is left at the window's own value.
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager m = mcontext.getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		lp.width = d.getWidth(); // 宽度为屏幕宽度
		dialogWindow.setAttributes(lp);
	}

	public void show() {
		// Nothing happens while the Activity is finishing or the dialog is already visible, so
		// repeated calls are harmless.
		if (mcontext != null && !mcontext.isFinishing() && dialog != null && !dialog.isShowing())
			dialog.show();
	};

	public void dismiss() {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fromCamera:
				// The statistic is recorded only if the camera call returns normally; any
				// exception instead posts Event(6) on the default EventBus for a subscriber to
				// handle.
				try {
					CameraUtils.getAvatarFromCamera(mcontext);
					UMeng.statEvent(mcontext,UMeng.Event1_2_3.CLICK_CHOOSE_ACTIVITY_CHOOSE_CAMERA);
				} catch (Exception e) {
					e.printStackTrace();
					EventBus.getDefault().post(new Event(6));
				}
				break;
			case R.id.fromalbum:
				try {
					CameraUtils.getAvatarFromAlbum(mcontext);
					UMeng.statEvent(mcontext,UMeng.Event1_2_3.CLICK_CHOOSE_ACTIVITY_CHOOSE_ALBUM);
				} catch (SecurityException e) {
					e.printStackTrace();
					EventBus.getDefault().post(new Event(6));
				}
				break;
		}
		// Runs for cancelShare, which has no case of its own, and also after a caught failure.
		dismiss();
	}
}
