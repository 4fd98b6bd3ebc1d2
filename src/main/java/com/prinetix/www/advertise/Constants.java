package com.prinetix.www.advertise;

/**
 * Advertising ids of an app package: splash ad code (our server), GDT app id, interstitial id
 * and banner id. This app's package is the only one, so every package gets its ids.
 */
public class Constants {

    public static String getAdCode(String packageName) {
        return "kd_splash";
    }

    public static String getAppid(String packageName) {
        return "1101152570";
    }

    public static String getInterId(String packageName) {
        return "kd_interstitial";
    }

    public static String getBannerId(String packageName) {
        return "kd_banner";
    }
}
