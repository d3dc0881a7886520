/*
 * Settings screen built on material preference views. Choosing the custom warning sound opens
 * AudioSelector, after an interstitial when one is loaded. The returned detail's URI is stored
 * under keyWarningSoundCustom, with its title as the summary, and a stored URI that no longer
 * loads falls back to the default sound. While in the foreground it listens for preference
 * changes: it stops vibration or sound when they are switched off and restarts itself when the
 * theme changes. Click handlers open store, share and policy pages.
 */
package com.cylaro.gpsspeedometer.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.ads.AdView;
import com.cylaro.gpsspeedometer.R;
import com.cylaro.gpsspeedometer.model.AudioDetail;
import com.cylaro.gpsspeedometer.theme.AppPreferences;
import com.cylaro.gpsspeedometer.theme.AudioHelper;
import com.yarolegovich.mp.MaterialChoicePreference;
import com.yarolegovich.mp.MaterialPreferenceScreen;

import java.util.Collections;

public class Settings extends BaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener, MaterialChoicePreference.OnInputListener {

  @BindView(R.id.preference_screen)
  MaterialPreferenceScreen mMaterialPreferenceScreen;
  @BindView(R.id.warning_sound)
  MaterialChoicePreference mWarningSoundPreference;
  @BindView(R.id.toolbar)
  Toolbar                  mToolbar;
  @BindView(R.id.adView)
  AdView                   mAdView;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_settings);
    setSupportActionBar(mToolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // Both the sound choice row and the volume row follow the ringing_warning switch.
    mMaterialPreferenceScreen.setVisibilityController(R.id.ringing_warning, Collections.singletonList(R.id.warning_sound), true);
    mMaterialPreferenceScreen.setVisibilityController(R.id.ringing_warning, Collections.singletonList(R.id.sound_volume), true);

    // If a stored custom sound can no longer be loaded, its URI is dropped and the choice reset to
    // default, so the summary never names a missing file.
    if (AppPreferences.getString(AppPreferences.PrefKeys.keyWarningSound, AppPreferences.PrefValues.valueSoundDefault).equals(AppPreferences.PrefValues.valueSoundCustom)) {
      AudioDetail detail = AudioHelper.loadAudioDetail(this, Uri.parse(AppPreferences.getString(AppPreferences.PrefKeys.keyWarningSoundCustom, "")));
      if (detail != null) {
        mWarningSoundPreference.setSummary(detail.getTitle());
      } else {
        AppPreferences.removeKeys(AppPreferences.PrefKeys.keyWarningSoundCustom);
        mWarningSoundPreference.setValue(AppPreferences.PrefValues.valueSoundDefault);
      }
    }
    mWarningSoundPreference.setOnInputListener(this);
    loadBannerAd(mAdView);
  }

  @Override
  public void onInput(String value) {
    // Example: choosing custom while an interstitial is loaded shows it with R.id.warning_sound as
    // the code, and the picker opens from onInterstitialDismissed. If none is loaded,
    // showInterstitialAd returns false and the picker opens here at once.
    if (value.equals(AppPreferences.PrefValues.valueSoundCustom)) {
      if (!showInterstitialAd(R.id.warning_sound)) {
        // Request code 13 is the value onActivityResult matches.
        startActivityForResult(new Intent(this, AudioSelector.class), 13);
      }
    } else {
      // Any non-custom choice discards the stored custom URI and clears the summary that showed
      // its title.
      AppPreferences.removeKeys(AppPreferences.PrefKeys.keyWarningSoundCustom);
      mWarningSoundPreference.setSummary(null);
    }
  }

  @Override
  protected void onInterstitialDismissed(int requestCode) {
    if (requestCode == R.id.warning_sound) {
      startActivityForResult(new Intent(this, AudioSelector.class), 13);
    }
  }

  @OnClick(R.id.pref_more_apps)
  protected void showMoreApps() {
    // The market: link is tried first. If no app handles it, the same page opens as a web URL, and
    // a failure of both is only printed.
    try {
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=Example+Developer")));
    } catch (ActivityNotFoundException ex) {
      try {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));
      } catch (ActivityNotFoundException exx) {
        exx.printStackTrace();
      }
    }
  }

  @OnClick(R.id.pref_rate_app)
  protected void rateApp() {
    // The show_rate flag is set before the store opens, even if neither link can be handled.
    AppPreferences.putBoolean("show_rate", true);
    try {
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
    } catch (ActivityNotFoundException ex) {
      try {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
            "https://play.google.com/store/apps/details?id=" + getPackageName())));
      } catch (ActivityNotFoundException exx) {
        exx.printStackTrace();
      }
    }
  }

  @OnClick(R.id.pref_share_app)
  protected void shareApp() {
    try {
      // Shares a plain-text message whose link is built from the package name; with no handler,
      // the error is only printed.
      startActivity(new Intent(Intent.ACTION_SEND)
          .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
          .putExtra(Intent.EXTRA_TEXT, "Hey check out my app at: " + "https://play.google.com/store/apps/details?id=" + getPackageName())
          .setType("text/plain"));
    } catch (ActivityNotFoundException ex) {
      ex.printStackTrace();
    }
  }

  @OnClick(R.id.pref_privacy_policy)
  protected void privacyPolicy() {
    try {
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://sites.google.com/view/policy-exampledeveloper")));
    } catch (ActivityNotFoundException ex) {
      ex.printStackTrace();
    }

  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    boolean handled;
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        handled = true;
        break;
      default:
        handled = super.onOptionsItemSelected(item);
    }
    return handled;
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Registered only between onResume and onPause, so changes made while the screen is hidden are
    // not handled here.
    AppPreferences.registerListener(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    AppPreferences.unregisterListener(this);
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    if (AppPreferences.PrefKeys.keyKeepScreenOn.equals(key)) {
      AudioHelper.keepScreenOn(this);
    } else if (AppPreferences.PrefKeys.keyVibrateWarning.equals(key)) {
      // Switching vibration or ringing off stops any current vibration or sound at once; switching
      // them on needs no action here.
      if (!AppPreferences.getBoolean(AppPreferences.PrefKeys.keyVibrateWarning, true)) {
        AudioHelper.vibrate(this, false);
      }
    } else if (AppPreferences.PrefKeys.keyRingingWarning.equals(key)) {
      if (!AppPreferences.getBoolean(AppPreferences.PrefKeys.keyRingingWarning, true)) {
        AudioHelper.playWarningSound(this, false);
      }
    } else if (AppPreferences.PrefKeys.keyAppTheme.equals(key)) {
      // A theme change restarts this screen without animation so BaseActivity.setContentView
      // applies the new theme.
      Intent intent = new Intent(this, Settings.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
      startActivity(intent);
      finish();
      overridePendingTransition(0, 0);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == 13) {
      // Example: a returned detail has its URI and title saved. If none returns and no custom URI
      // was stored before, the choice reverts to default so custom is not left selected without a
      // sound. If an earlier URI is stored, that sound is kept.
      AudioDetail detail = AudioHelper.getDetailExtra(data);
      if (detail != null) {
        AppPreferences.putString(AppPreferences.PrefKeys.keyWarningSoundCustom, detail.getUri());
        mWarningSoundPreference.setSummary(detail.getTitle());
      } else if (TextUtils.isEmpty(AppPreferences.getString(AppPreferences.PrefKeys.keyWarningSoundCustom, null))) {
        AppPreferences.removeKeys(AppPreferences.PrefKeys.keyWarningSoundCustom);
        mWarningSoundPreference.setValue(AppPreferences.PrefValues.valueSoundDefault);
      }
    }
  }

}
