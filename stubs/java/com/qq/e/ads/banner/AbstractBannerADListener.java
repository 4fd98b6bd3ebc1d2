/*
 * Stand-in for the GDT (Tencent) ad SDK's banner listener: told whether a banner ad came.
 */
package com.qq.e.ads.banner;

public abstract class AbstractBannerADListener {
    public abstract void onNoAD(int errorCode);

    public abstract void onADReceiv();
}
