/*
 * Stand-in for the GDT (Tencent) ad SDK's banner: an empty FrameLayout. There is no ad network
 * here, so loadAD answers onNoAD on the main thread.
 */
package com.qq.e.ads.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {
    /** The error code reported when no ad is available. */
    private static final int NO_AD = 501;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AbstractBannerADListener listener;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
    }

    /** Refresh interval in seconds; with no ads to fetch there is nothing to refresh. */
    public void setRefresh(int seconds) {
    }

    public void setADListener(AbstractBannerADListener listener) {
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

    /** Drops pending answers; the listener hears nothing more. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
