/*
 * Base for the app's screens. setContentView applies the theme and binds views, and onResume
 * applies the keep-screen-on setting. One interstitial is kept loading. showInterstitialAd stores
 * a request code, which the listener passes to onInterstitialDismissed when the ad closes before a
 * fresh interstitial is loaded. Subclasses override the two empty hooks to react to dismissal or
 * load failure.
 */
package com.cylaro.gpsspeedometer.activity;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.cylaro.gpsspeedometer.R;
import com.cylaro.gpsspeedometer.theme.AudioHelper;

public class BaseActivity extends AppCompatActivity {

  private InterstitialAd interstitialAd;
  /**
   * onAdClosed reports the stored request code to onInterstitialDismissed and then builds a fresh
   * interstitial.
   */
  private AdListener interstitialListener = new AdListener() {
    @Override
    public void onAdClosed() {
      onInterstitialDismissed(pendingRequestCode);
      loadInterstitialAd();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
      onInterstitialFailed(errorCode);
    }
  };

  /**
   * Written by showInterstitialAd even when no ad is shown, and read only when an ad closes.
   */
  private int pendingRequestCode;

  private AdRequest adRequest =
      new AdRequest.Builder()
          .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
          .build();

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    loadInterstitialAd();
  }

  private void loadInterstitialAd() {
    // Each call makes a new InterstitialAd, so the one just closed is replaced, not reused.
    interstitialAd = new InterstitialAd(this);
    interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
    if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
      interstitialAd.loadAd(adRequest);
    }

    interstitialAd.setAdListener(interstitialListener);
  }

  /**
   * Returns false when no ad is loaded. No dismissal callback follows then, so the caller must
   * continue on its own.
   */
  protected boolean showInterstitialAd(int requestCode) {
    this.pendingRequestCode = requestCode;

    boolean shown = false;
    if (interstitialAd.isLoaded()) {
      interstitialAd.show();
      shown = true;
    }

    return shown;
  }

  protected void onInterstitialDismissed(int requestCode) {

  }

  protected void onInterstitialFailed(int errorCode) {

  }

  protected void loadBannerAd(final AdView adView) {
    // The banner stays hidden until the listener's onAdLoaded makes it visible.
    adView.setVisibility(View.GONE);
    adView.setAdListener(new AdListener() {
      @Override
      public void onAdLoaded() {
        adView.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAdOpened() {
        // Once opened, the banner is destroyed and stays hidden for the rest of this screen.
        adView.destroy();
        adView.setVisibility(View.GONE);
      }
    });
    adView.loadAd(adRequest);
  }

  @Override
  public void setContentView(@LayoutRes int layoutResID) {
    // The theme is applied before inflation so the new views use it. Binding comes after, so a
    // subclass can use its @BindView fields only once it has called setContentView.
    AudioHelper.applyTheme(this);
    super.setContentView(layoutResID);
    ButterKnife.bind(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    AudioHelper.keepScreenOn(this);
  }
}
