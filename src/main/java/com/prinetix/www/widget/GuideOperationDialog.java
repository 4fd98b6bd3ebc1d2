/*
 * A full-screen, dimmed operation guide dialog. It closes itself half a second after a back press
 * or after a touch that its views do not consume.
 */
package com.prinetix.www.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.prinetix.www.R;

public class GuideOperationDialog extends Dialog {
  /**
   * This constructor only applies the theme; the layout, dimming and full-screen size are set up
   * only by the Activity constructor.
   */
  public GuideOperationDialog(Context context, int theme) {
    super(context, theme);
  }

  public GuideOperationDialog(Activity context) {
    super(context, R.style.Theme_Transparent);
    //设置其他属性
    View view = LayoutInflater.from(getContext()).inflate(R.layout.operation_guide,null);
    this.setContentView(view);
    setCanceledOnTouchOutside(true);
    WindowManager.LayoutParams lp = getWindow().getAttributes();
    // With FLAG_DIM_BEHIND set, the dimAmount of 0.8 below darkens what lies behind the dialog,
    // and MATCH_PARENT for width and height makes the guide cover the screen.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
    lp.height = WindowManager.LayoutParams.MATCH_PARENT;
    lp.dimAmount = 0.8f;
    getWindow().setAttributes(lp);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Each touch event, e.g. both a down and an up, schedules its own 500 ms dismiss on the
    // current thread's looper, and the super call still applies the default outside-touch
    // handling.
    new Handler().postDelayed(new Runnable() {
      public void run() {
        GuideOperationDialog.this.dismiss();
      }
    }, 500);
    return super.onTouchEvent(event);
  }

  @Override
  public void onBackPressed() {
    new Handler().postDelayed(new Runnable() {
      public void run() {
        GuideOperationDialog.this.dismiss();
      }
    }, 500);
    super.onBackPressed();
  }
}
