/*
 * Stand-in for the GDT (Tencent) ad SDK's interstitial listener: told whether a popup ad came.
 */
package com.qq.e.ads.interstitial;

public abstract class AbstractInterstitialADListener {
    public abstract void onNoAD(int errorCode);

    public abstract void onADReceive();
}
