/*
 * Reads device and app identity values, each with a fallback instead of an exception. The device
 * id comes from the telephony service or the secure settings. The version code and name come from
 * the installed package's info.
 */
package com.prinetix.www.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 设备信息
 */
public class DeviceUtils {

    /**
     * 设备号：IMEI，拿不到时用 ANDROID_ID，都没有时为空字符串（不会为 null）
     */
    public static String getImei(Context context) {
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // getDeviceId can return null, for example on devices without telephony. The
                // isEmpty check below treats null and "" alike.
                imei = tm.getDeviceId();
            }
        } catch (SecurityException e) {
            // 没有 READ_PHONE_STATE 权限，或系统不再允许读取
        }
        if (TextUtils.isEmpty(imei)) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // Settings.Secure.getString can also return null, hence the final empty-string fallback.
        return imei == null ? "" : imei;
    }

    /**
     * 客户端版本号，取不到时为 0
     */
    public static int getVersionCode(Context context) {
        try {
            // Looking up the app's own package normally succeeds. The catch exists only because
            // the exception is checked.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * 客户端版本名，取不到时为空字符串
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
