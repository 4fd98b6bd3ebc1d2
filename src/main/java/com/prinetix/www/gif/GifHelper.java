package com.prinetix.www.gif;

import android.graphics.Bitmap;

/**
 * Types for decoded GIFs.
 */
public class GifHelper {

    /**
     * One decoded frame and how long it shows, in milliseconds.
     */
    public static class GifFrame {
        public Bitmap image;
        public int delay;

        public GifFrame(Bitmap image, int delay) {
            this.image = image;
            this.delay = delay;
        }
    }
}
