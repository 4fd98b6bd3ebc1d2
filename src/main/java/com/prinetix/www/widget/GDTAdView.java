/*
 * Wraps one BannerView in a FrameLayout, with the bannerView field as the shared state:
 * loadBannerAd fills it and starts loading, removeBannerAd empties it, and the attach hook
 * rebuilds only when the field is null.
 */
package com.prinetix.www.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.prinetix.www.advertise.Constants;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;

/**
 * Hosts a banner ad that is built and loaded from every constructor, destroyed when the view is
 * detached and built again when it is attached once more.
 */
public class GDTAdView extends FrameLayout {
  BannerView bannerView;

  public GDTAdView(Context context) {
    super(context);
    loadBannerAd();
  }

  public GDTAdView(Context context, AttributeSet attrs) {
    super(context, attrs);
    loadBannerAd();
  }

  public GDTAdView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    loadBannerAd();
  }

  /**
   * The context is cast to Activity, so this view must be created with an Activity context; the
   * app and banner ids are looked up by package name.
   */
  private void loadBannerAd() {
    bannerView =
        new BannerView((Activity) getContext(), ADSize.BANNER, Constants.getAppid(getContext().getPackageName()),
            Constants.getBannerId(getContext().getPackageName()));
    bannerView.setRefresh(30);
    bannerView.setADListener(new AbstractBannerADListener() {
      @Override
      public void onNoAD(int errorCode) {
        Log.i("AD_DEMO", "BannerNoAD，eCode=" + errorCode);
      }

      @Override
      public void onADReceiv() {
        Log.i("AD_DEMO", "ONBannerReceive");
      }
    });
    addView(bannerView);
    bannerView.loadAD();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // On the first attach the banner made in the constructor still exists, so nothing is rebuilt;
    // a new banner is created only after a detach has cleared the field.
    if (bannerView == null) loadBannerAd();
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    removeBannerAd();
  }

  private void removeBannerAd() {
    // Children are removed before destroy so the layout stops holding the destroyed banner, and
    // the field is nulled so the next attach knows to rebuild.
    removeAllViews();
    bannerView.destroy();
    bannerView = null;
  }
}
