/*
 * Stand-in for the GDT (Tencent) ad SDK's interstitial (popup) ad. There is no ad network here,
 * so loadAD answers onNoAD on the main thread and there is never a popup to show or close.
 */
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAD {
    /** The error code reported when no ad is available. */
    private static final int NO_AD = 501;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AbstractInterstitialADListener listener;

    public InterstitialAD(Activity activity, String appId, String posId) {
    }

    public void setADListener(AbstractInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNoAD(NO_AD);
                }
            }
        });
    }

    /** No ad is ever received, so there is nothing to show. */
    public void showAsPopupWindow() {
    }

    public void closePopupWindow() {
    }
}
