/*
 * Gives the status bar height as the top of the window's visible display frame.
 */
package com.prinetix.www.utils;

import android.app.Activity;
import android.graphics.Rect;

/**
 * 屏幕信息
 */
public class ScreenUtils {

    /**
     * 状态栏高度（像素）：窗口可见区域上方被状态栏占去的部分，没有状态栏时为 0
     */
    public static int getStatusHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }
}
