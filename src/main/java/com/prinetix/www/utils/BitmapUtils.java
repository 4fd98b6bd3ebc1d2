/*
 * Saves a bitmap as a JPEG file and computes display sizes that fit a bitmap to the screen width
 * while keeping its aspect ratio. Screen size comes from either an Activity's window or the
 * application's display metrics.
 */
package com.prinetix.www.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.prinetix.www.app.BiaoQingApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
    public static String saveToSdCard(Context context, Bitmap bitmap) {

        // Every call writes the same file name, "icon", so each save overwrites the previous one.
        // The path is returned even when compressing or writing fails.
        File file = new File(CacheUtils.getCacheDirectory(context, true, "kd"),
                "icon");
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(file);
            // JPEG quality 100; the stream is flushed only when compress reports success, but it
            // is closed either way.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                fos.flush();
            }
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    public static float[] getBitmapConfiguration(Activity context,
                                                 Bitmap bitmap, float radio) {

        int[] screenSize = BitmapUtils.getScreenSize(context);
        int width = screenSize[0];

        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();

        // 缩放后图片实际宽度
        float scaleWidth = width / radio;

        // Example: screen width 1080, radio 2 gives width 540; a 400×300 bitmap gives height 0.75
        // × 540 = 405. Unlike getBitmapSize, radio and bitmap width are not replaced when zero.
        float scaleHeight = (bitmapHeight / bitmapWidth) * scaleWidth;

        return new float[]{scaleWidth, scaleHeight};
    }

    public static float[] getBitmapSize(float bitmapWidth,
                                        float bitmapHeight, float radio, float padding) {

        // Zero radio or zero bitmap width is replaced with 1 so the divisions below don't divide
        // by zero.
        radio = radio == 0 ? 1 : radio;
        bitmapWidth = bitmapWidth == 0 ? 1 : bitmapWidth;

        int[] screenSize = BitmapUtils.getScreenSize();
        int width = screenSize[0];

        float scaleHeight = bitmapHeight / bitmapWidth;
        // Example: screen width 1080, padding 20, radio 2 gives 1080 − 20 = 1060; a 200×100 bitmap
        // gives height 0.5 × 1060 = 530.
        float scaleWidth = width - (2 * padding / radio);
        float finalHeight = scaleHeight * scaleWidth;

        return new float[]{scaleWidth, finalHeight};
    }

    public static int[] getScreenSize(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int[] getScreenSize() {
        DisplayMetrics dm = BiaoQingApplication.getInstance().getResources()
                .getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
}
