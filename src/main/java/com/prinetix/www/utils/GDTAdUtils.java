/*
 * Loads and shows a GDT (com.qq.e) interstitial ad as a popup, keeping one static ad instance and
 * a weak reference to the activity it was made for.
 */
package com.prinetix.www.utils;

import android.app.Activity;
import android.util.Log;

import com.prinetix.www.advertise.Constants;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;

import java.lang.ref.WeakReference;

public class GDTAdUtils {

    private static InterstitialAD iad;
    private static WeakReference<Activity> iadActivity;

    //每个页面首次使用时创建插屏广告实例，不沿用已关闭页面的实例
    private static InterstitialAD getIAD(Activity activity) {
        // A new instance is built on the first call, for a different activity, or once the held
        // activity has been collected (get() returns null). The iad null check comes first, so
        // iadActivity is never read before it is set.
        if (iad == null || iadActivity.get() != activity) {
            iad = new InterstitialAD(activity, Constants.getAppid(activity.getPackageName()),
                    Constants.getInterId(activity.getPackageName()));
            iadActivity = new WeakReference<>(activity);
        }
        return iad;
    }


    public static void showAsPopup(Activity activity) {
        getIAD(activity).setADListener(new AbstractInterstitialADListener() {

            @Override
            public void onNoAD(int errorCode) {
                Log.i("AD_DEMO", "LoadInterstitialAd Fail:" + errorCode);
            }

            @Override
            public void onADReceive() {
                // The popup only appears after the asynchronous loadAD below reports a received
                // ad. Each call replaces the previous listener.
                iad.showAsPopupWindow();
            }

        });
        iad.loadAD();
    }

    public static void closeAsPopup() {
        // Needs a prior showAsPopup, since iad is only assigned in getIAD.
        iad.closePopupWindow();
    }
}
