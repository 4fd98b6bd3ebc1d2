/*
 * Keeps the Application object in a static field for getInstance. On each process start it writes
 * the "show_ad" value, read with default 0, back increased by one.
 */
package com.prinetix.www.app;

import android.app.Application;

import com.prinetix.www.utils.SettingUtils;

/**
 * 应用：记录实例，并统计启动次数（"show_ad"，达到一定次数后显示广告）
 */
public class BiaoQingApplication extends Application {

    private static BiaoQingApplication instance;

    public static BiaoQingApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        int launches = SettingUtils.getSharedPreferences(this, "show_ad", 0);
        SettingUtils.setEditor(this, "show_ad", launches + 1);
    }
}
