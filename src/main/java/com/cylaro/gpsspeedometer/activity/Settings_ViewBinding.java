/*
 * Binds the four view fields of Settings and routes clicks on the more-apps, rate, share and
 * privacy rows to the matching methods; unbind reverses all of it.
 */
package com.cylaro.gpsspeedometer.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.cylaro.gpsspeedometer.R;
import com.yarolegovich.mp.MaterialChoicePreference;
import com.yarolegovich.mp.MaterialPreferenceScreen;

public class Settings_ViewBinding implements Unbinder {
  private Settings target;

  /**
   * The clickable views are kept so unbind can detach their listeners.
   */
  private View moreAppsView;
  private View rateAppView;
  private View shareAppView;
  private View privacyPolicyView;

  @UiThread
  public Settings_ViewBinding(final Settings target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, when the layout lacks the id or the view has
    // another type.
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mMaterialPreferenceScreen = Utils.findRequiredViewAsType(source, R.id.preference_screen, "field 'mMaterialPreferenceScreen'", MaterialPreferenceScreen.class);
    target.mWarningSoundPreference = Utils.findRequiredViewAsType(source, R.id.warning_sound, "field 'mWarningSoundPreference'", MaterialChoicePreference.class);
    View view;
    // findRequiredView returns a plain View, which is enough to attach a click listener; the
    // quoted text names the target method in the failure message.
    view = Utils.findRequiredView(source, R.id.pref_more_apps, "method 'showMoreApps'");
    moreAppsView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the next
    // main-thread pass, so a quick double tap calls the method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showMoreApps();
      }
    });
    view = Utils.findRequiredView(source, R.id.pref_rate_app, "method 'rateApp'");
    rateAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.rateApp();
      }
    });
    view = Utils.findRequiredView(source, R.id.pref_share_app, "method 'shareApp'");
    shareAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shareApp();
      }
    });
    view = Utils.findRequiredView(source, R.id.pref_privacy_policy, "method 'privacyPolicy'");
    privacyPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.privacyPolicy();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Settings target = this.target;
    // Clearing target first makes a second unbind throw instead of touching views already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAdView = null;
    target.mToolbar = null;
    target.mMaterialPreferenceScreen = null;
    target.mWarningSoundPreference = null;

    // Listeners are removed before the references are dropped, so these views stop calling into
    // the old Settings.
    moreAppsView.setOnClickListener(null);
    moreAppsView = null;
    rateAppView.setOnClickListener(null);
    rateAppView = null;
    shareAppView.setOnClickListener(null);
    shareAppView = null;
    privacyPolicyView.setOnClickListener(null);
    privacyPolicyView = null;
  }
}
