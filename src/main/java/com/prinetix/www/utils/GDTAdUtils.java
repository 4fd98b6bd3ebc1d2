package com.prinetix.www.utils;

import android.app.Activity;
import android.util.Log;

import com.prinetix.www.advertise.Constants;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;

public class GDTAdUtils {

    private static InterstitialAD iad;

    //首次使用时创建插屏广告实例
    private static InterstitialAD getIAD(Activity activity) {
        if (iad == null) {
            iad = new InterstitialAD(activity, Constants.getAppid(activity.getPackageName()),
                    Constants.getInterId(activity.getPackageName()));
        }
        return iad;
    }


    public static void showAsPopup(Activity activity) {
        getIAD(activity).setADListener(new AbstractInterstitialADListener() {

            @Override
            public void onNoAD(int arg0) {
                Log.i("AD_DEMO", "LoadInterstitialAd Fail:" + arg0);
            }

            @Override
            public void onADReceive() {
                iad.showAsPopupWindow();
            }

        });
        iad.loadAD();
    }

    public static void closeAsPopup() {
        iad.closePopupWindow();
    }
}
