/*
 * Returns a named folder inside the app's cache and creates it if it is missing, so callers can
 * write into it at once. External cache is used only when it is asked for and available.
 */
package com.prinetix.www.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 缓存目录
 */
public class CacheUtils {

    /**
     * 缓存目录下的子目录 dirName（会被创建）。preferExternal 且外部存储可用时用外部缓存目录，否则用内部缓存目录。
     */
    public static File getCacheDirectory(Context context, boolean preferExternal, String dirName) {
        File cacheDir = null;
        if (preferExternal && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheDir = context.getExternalCacheDir();
        }
        // getExternalCacheDir can return null even while storage is mounted, so this covers that
        // case as well as preferExternal being false.
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        File dir = new File(cacheDir, dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
