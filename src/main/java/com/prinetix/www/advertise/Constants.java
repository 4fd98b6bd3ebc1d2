package com.prinetix.www.advertise;

import java.util.HashMap;
import java.util.Map;

/**
 * Advertising ids of each app package: splash ad code (our server), GDT app id, interstitial id
 * and banner id. An unknown package gets the ids of com.prinetix.www.
 */
public class Constants {
    private static final String DEFAULT_PACKAGE = "com.prinetix.www";
    /**
     * package name -> {ad code, app id, interstitial id, banner id}
     */
    private static final Map<String, String[]> IDS = new HashMap<String, String[]>();

    static {
        IDS.put(DEFAULT_PACKAGE, new String[]{"kd_splash", "1101152570", "kd_interstitial", "kd_banner"});
    }

    private static String[] ids(String packageName) {
        String[] ids = IDS.get(packageName);
        return ids != null ? ids : IDS.get(DEFAULT_PACKAGE);
    }

    public static String getAdCode(String packageName) {
        return ids(packageName)[0];
    }

    public static String getAppid(String packageName) {
        return ids(packageName)[1];
    }

    public static String getInterId(String packageName) {
        return ids(packageName)[2];
    }

    public static String getBannerId(String packageName) {
        return ids(packageName)[3];
    }
}
