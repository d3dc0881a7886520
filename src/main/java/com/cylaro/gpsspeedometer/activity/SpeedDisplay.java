/*
 * Drives a full-screen speedometer screen that turns GPS fixes into a speed reading, a running
 * trip distance and an over-limit warning, in the unit and theme chosen in shared preferences.
 * LocationTracker sends each fix to onLocationReceived, which updates the speed text, switches
 * colours and vibration or sound on and off, and adds to distanceMeters. A provider-change
 * receiver and a GPS dialog get updates started once GPS is turned on. The preference listener
 * relabels the display when theme, unit or limit change. The receiver, the preference listener and
 * location updates are registered in onCreate and released in onDestroy.
 */
package com.cylaro.gpsspeedometer.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;
import com.mivolia.moreapps.MoreApp;
import com.mivolia.moreapps.MoreAppsCache;
import com.mivolia.moreapps.MoreAppsDialog;
import com.cylaro.util.Utils;
import com.cylaro.gpsspeedometer.R;
import com.cylaro.gpsspeedometer.theme.AppPreferences;
import com.cylaro.gpsspeedometer.theme.AppPreferences.PrefKeys;
import com.cylaro.gpsspeedometer.theme.AppPreferences.PrefValues;
import com.cylaro.gpsspeedometer.theme.AudioHelper;
import com.cylaro.gpsspeedometer.theme.location.LocationCallback;
import com.cylaro.gpsspeedometer.theme.location.LocationTracker;
import com.cylaro.gpsspeedometer.widget.textclock.DigitalTextClock;
import com.cylaro.rate.RateDialog;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class SpeedDisplay extends BaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener, LocationCallback {

	@BindView(R.id.content)
	RelativeLayout mRelativeLayout;
	@BindView(R.id.btn_settings)
	ImageButton mBtnSettings;
	@BindView(R.id.btn_screen_rotation)
	ImageButton mBtnScreenRotation;
	@BindView(R.id.btn_reset_display)
	ImageButton mBtnResetDisplay;
	@BindView(R.id.text_clock)
	DigitalTextClock mDigitalTextClock;
	@BindView(R.id.speed)
	TextView mSpeedView;
	@BindView(R.id.speed_unit)
	TextView mSpeedUnitView;
	@BindView(R.id.distance)
	TextView mDistanceView;
	@BindView(R.id.speed_status)
	TextView mSpeedStatusView;

	private LocationTracker locationTracker;
	private Dialog gpsDialog;

	/**
	 * Previous non-null fix; its distance to the next fix is what gets added to the trip.
	 */
	private Location lastLocation;
	/**
	 * Trip length in metres, always kept in metres and converted only for display; reset to 0 by
	 * the reset button.
	 */
	private double distanceMeters;
	/**
	 * Theme text colour from updateBackground, restored whenever the display leaves the red
	 * over-limit state.
	 */
	private int textColor;
	private MoreAppsDialog moreAppsDialog;

	/**
	 * Runs on every location-provider change, so it covers the user returning from the location
	 * settings opened by the GPS dialog.
	 */
	private BroadcastReceiver providerChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (gpsDialog != null && gpsDialog.isShowing()) {
				// user toggles on GPS, no need the dialog anymore
				gpsDialog.dismiss();
			}

			if (locationTracker.isGpsEnabled()) {
				// GPS is on, request for location updates
				locationTracker.requestLocationUpdates();
			}
		}
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// The fullscreen flag is set before the content view is installed.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_speed_display);

		loadMoreApps();

		locationTracker = new LocationTracker(this, this);

		registerReceiver(providerChangeReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));

		// Fills the labels once from the stored preferences so the screen is complete before the
		// first fix arrives.
		updateDistance();
		updateSpeedStatus();
		updateSpeedUnit();
		updateBackground();

		if (!locationTracker.isGpsEnabled()) {
			// GPS is not enabled
			gpsDialog = new LovelyStandardDialog(this).setTopColor(Utils.getPrimaryColor(this)).setButtonsColor(Utils.getAccentColor(this)).setIcon(R.drawable.ic_dialog_location).setTitle(R.string.gps_dialog_title).setMessage(R.string.gps_dialog_message)
					.setPositiveButton(R.string.ok, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Open Location settings screen
							startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), 13);
						}
					}).setNegativeButton(R.string.no, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Even millisecond clock values, roughly half of the presses, show an
							// interstitial; -1 matches no case in onInterstitialDismissed, so
							// nothing follows it.
							if (System.currentTimeMillis() % 2 == 0) {
								showInterstitialAd(-1);
							}
						}
					}).show();
		} else {
			locationTracker.requestLocationUpdates();
		}

		AppPreferences.registerListener(this);
	}

	private void loadMoreApps() {
		// Uses the database only when the cache says so; otherwise builds the dialog straight from
		// the cached list.
		if (MoreAppsCache.needsRefresh(this)) {
			FirebaseDatabase.getInstance().getReference().addListenerForSingleValueEvent(new ValueEventListener() {
				@Override
				public void onDataChange(DataSnapshot dataSnapshot) {
					try {
						// A snapshot of the wrong shape throws and is caught. An empty or null
						// list shows nothing and is not cached, so moreAppsDialog stays null and
						// back is never held by it.
						List<MoreApp> apps = dataSnapshot.getValue(new GenericTypeIndicator<List<MoreApp>>() {});
						if (apps != null && apps.size() > 0) {
							// The list is shuffled before caching, so the cached order is this
							// shuffled order.
							Collections.shuffle(apps);
							createMoreAppsDialog(apps);
							MoreAppsCache.saveApps(SpeedDisplay.this, apps);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onCancelled(DatabaseError databaseError) {

				}
			});
		} else {
			createMoreAppsDialog(MoreAppsCache.loadApps(this));
		}
	}

	private void createMoreAppsDialog(List<MoreApp> apps) {
		moreAppsDialog = new MoreAppsDialog(this, apps);
		moreAppsDialog.setThreshold(1);
		moreAppsDialog.setFinishOnClick(false);
		moreAppsDialog.setDarkTheme(AudioHelper.isDarkTheme());
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 13:
			if (System.currentTimeMillis() % 2 == 0) {
				showInterstitialAd(-1);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Miles are always used in mph mode, while km/h mode shows metres below 1000 and kilometres
	 * from 1000 up. For example 1534 m becomes 1.534, rounded to 1.5 km, 999 m stays 999 m, and
	 * 1609.344 m in mph mode gives 1.0, shown as "1".
	 */
	private void updateDistance() {
		String distanceUnit;
		double distance;
		if (isMphUnit()) {
			distance = roundOneDecimal(distanceMeters * 0.000621371192d);
			distanceUnit = getString(R.string.distance_unit_mi);
		} else {
			if (distanceMeters >= 1000) {
				distanceUnit = getString(R.string.distance_unit_km);
				distance = roundOneDecimal(distanceMeters / 1000d);
			} else {
				distanceUnit = getString(R.string.distance_unit_m);
				distance = roundOneDecimal(distanceMeters);
			}
		}

		// landscape has its own distance format
		if (this.isLandscape()) {
			mDistanceView.setText(getString(R.string.distance, formatNumber(distance), distanceUnit));
		} else {
			mDistanceView.setText(String.format(Locale.getDefault(), "%1$s %2$s", formatNumber(distance), distanceUnit));
		}
	}

	private void updateSpeedStatus() {
		// The low-speed status reads the stored limit, or the default limit string when none is
		// set, together with the current unit label.
		mSpeedStatusView.setText(getString(R.string.low_speed, AppPreferences.getString(AppPreferences.PrefKeys.keySpeedLimit, getString(R.string.default_speed_limit)),
				(isMphUnit() ? getString(R.string.speed_unit_mph) : getString(R.string.speed_unit_kmh))));
	}

	private void updateSpeedUnit() {
		mSpeedUnitView.setText(isMphUnit() ? R.string.speed_unit_mph : R.string.speed_unit_kmh);
	}

	private void updateBackground() {
		if (AudioHelper.isDarkTheme()) {
			mRelativeLayout.setBackgroundColor(Color.BLACK);
			textColor = ContextCompat.getColor(this, R.color.dark_display_text_color);
		} else {
			mRelativeLayout.setBackgroundColor(Color.WHITE);
			textColor = ContextCompat.getColor(this, R.color.colorPrimary);
		}

		applyTextColor(textColor);
	}

	@OnClick({R.id.btn_settings, R.id.btn_screen_rotation, R.id.btn_reset_display})
	void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_settings:
			// showInterstitialAd returning true means an ad is showing, and Settings is then
			// opened from onInterstitialDismissed instead of here.
			if (!showInterstitialAd(R.id.btn_settings)) {
				startActivity(new Intent(SpeedDisplay.this, Settings.class));
			}
			break;
		case R.id.btn_screen_rotation:
			this.setRequestedOrientation(this.isLandscape() ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			// Millisecond values divisible by 5 show an ad on about one press in five; the button
			// id falls into the default case of onInterstitialDismissed.
			if (System.currentTimeMillis() % 5 == 0) {
				showInterstitialAd(R.id.btn_screen_rotation);
			}
			break;
		case R.id.btn_reset_display:
			// Only the distance is zeroed. lastLocation is kept, so the next moving fix adds from
			// the last known point.
			distanceMeters = 0;
			updateDistance();
			updateSpeedStatus();
			updateSpeedUnit();
			// Clears a red over-limit colour until the next fix decides again.
			applyTextColor(textColor);
			if (System.currentTimeMillis() % 5 == 0) {
				showInterstitialAd(R.id.btn_reset_display);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onInterstitialDismissed(int requestCode) {
		switch (requestCode) {
			case R.id.btn_settings:
				startActivity(new Intent(SpeedDisplay.this, Settings.class));
				break;
			default:
				break;
		}
	}

	private boolean isLandscape() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Dimensions are read again because the resources now reflect the new configuration, which
		// may hold orientation-specific sizes.
		mDigitalTextClock.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.clock_text_size));
		mSpeedView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.speed_text_size));
		mSpeedUnitView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.speed_unit_text_size));
		mDistanceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.distance_text_size));
		mSpeedStatusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.speed_status_text_size));

		// update distance, in case landscape format is different from portrait;
		updateDistance();
	}

	/**
	 * Colours every text view and tints all three buttons, so the red warning and the theme colour
	 * cover the whole display.
	 */
	private void applyTextColor(int color) {
		mDistanceView.setTextColor(color);
		mSpeedStatusView.setTextColor(color);
		mSpeedView.setTextColor(color);
		mSpeedUnitView.setTextColor(color);
		mDigitalTextClock.setTextColor(color);

		mBtnScreenRotation.setColorFilter(color);
		mBtnSettings.setColorFilter(color);
		mBtnResetDisplay.setColorFilter(color);
	}

	@Override
	public void onLocationReceived(Location location) {
		if (location == null) {
			return;
		}

		// The speed is in metres per second. It is multiplied by 2.2369356 for mph or 3.6000001
		// for km/h and then rounded to one decimal. For example 10 m/s gives 22.369356, shown as
		// 22.4 mph, or 36.000001, shown as "36" km/h.
		float speed = location.getSpeed();
		double roundedSpeed;

		if (isMphUnit()) {
			// Miles Per Hour
			roundedSpeed = roundOneDecimal(speed * 2.2369356);
		} else {
			// Kilometers Per Hour
			roundedSpeed = roundOneDecimal(speed * 3.6000001);
		}
		mSpeedView.setText(formatNumber(roundedSpeed));

		String speedLimitStr = AppPreferences.getString(PrefKeys.keySpeedLimit, getString(R.string.default_speed_limit));
		// A speed equal to the limit is not over it. With a limit of 60, 60.0 counts as low and
		// 60.1 as high.
		if (roundedSpeed > Integer.parseInt(speedLimitStr)) {
			mSpeedStatusView.setText(R.string.high_speed);
			applyTextColor(Color.RED);

			if (AppPreferences.getBoolean(PrefKeys.keyVibrateWarning, true)) {
				// Both warnings default to on when their preference is unset. The true argument
				// starts each one and false stops it.
				AudioHelper.vibrate(this, true);
			}

			if (AppPreferences.getBoolean(PrefKeys.keyRingingWarning, true)) {
				AudioHelper.playWarningSound(this, true);
			}
		} else {
			mSpeedStatusView.setText(getString(R.string.low_speed, speedLimitStr, (isMphUnit() ? getString(R.string.speed_unit_mph) : getString(R.string.speed_unit_kmh))));
			applyTextColor(textColor);

			// Every fix under the limit sends the stop calls, which ends a warning started by an
			// earlier high fix.
			if (AppPreferences.getBoolean(PrefKeys.keyVibrateWarning, true)) {
				AudioHelper.vibrate(this, false);
			}

			if (AppPreferences.getBoolean(PrefKeys.keyRingingWarning, true)) {
				AudioHelper.playWarningSound(this, false);
			}
		}

		if (lastLocation != null) {
			// A fix whose rounded speed is 0.0 adds no distance. For example 0.01 m/s gives 0.036
			// km/h, which rounds to 0.0, so GPS drift while standing still is not counted.
			if (roundedSpeed > 0) {
				distanceMeters += lastLocation.distanceTo(location);
				updateDistance();
			}
		}

		// Updated on every non-null fix, including stationary ones, so a later move is measured
		// from the latest position.
		lastLocation = location;
	}

	/**
	 * Whether user selects mph unit
	 *
	 * @return true if user selects MPH unit, otherwise false
	 */
	private boolean isMphUnit() {
		// A missing unit preference counts as km/h.
		return PrefValues.valueMph.equals(AppPreferences.getString(PrefKeys.keySpeedUnit, PrefValues.valueKmh));
	}

	private double roundOneDecimal(double value) {
		// Uses HALF_UP at scale 1, so 22.35 becomes 22.4 when the double holds at least that value
		// exactly.
		return new BigDecimal(value).setScale(1, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * Returns String representation of double. If value is integer returns integer in string format.
	 *
	 * @param value number
	 * @return String
	 */
	private String formatNumber(double value) {
		int iValue = (int) value;
		// A whole value drops its ".0", so 36.0 gives "36" and 22.4 gives "22.4".
		return iValue == value ? Integer.toString(iValue) : Double.toString(value);
	}

	@Override
	protected void onDestroy() {
		// Undoes the registrations made in onCreate.
		unregisterReceiver(providerChangeReceiver);

		locationTracker.removeLocationUpdates();

		// stop any running warning when exiting
		AudioHelper.vibrate(this, false);
		AudioHelper.playWarningSound(this, false);
		AppPreferences.unregisterListener(this);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// With background warning on, back only sends the task behind other apps. The activity is
		// not destroyed, so location updates and warnings keep running.
		if (AppPreferences.getBoolean(PrefKeys.keyBackgroundWarning, false)) {
			moveTaskToBack(true);
		} else {
			// The rate dialog is tried first, then the more-apps dialog, and the activity finishes
			// only when neither was shown.
			if (!showRateIfNeeded() && !showMoreAppsIfDue()) {
				super.onBackPressed();
			}
		}
	}

	private boolean showRateIfNeeded() {
		return new RateDialog(this).setKey("show_rate").setIconColor(0xFFFBC02D).setShowNegative(false).showIfNeeded();
	}

	private boolean showMoreAppsIfDue() {
		// Null until a non-empty list has been loaded or cached, and in that case it never blocks
		// back.
		return moreAppsDialog != null && moreAppsDialog.showIfDue();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

		// Each branch refreshes only the labels that depend on the changed key.
		if (PrefKeys.keyAppTheme.equals(key)) {
			AudioHelper.applyTheme(this);
			updateBackground();

			if (moreAppsDialog != null) {
				moreAppsDialog.setDarkTheme(AudioHelper.isDarkTheme());
			}
		} else if (PrefKeys.keySpeedUnit.equals(key)) {
			updateSpeedUnit();
			updateSpeedStatus();
			updateDistance();
		} else if (PrefKeys.keySpeedLimit.equals(key)) {
			updateSpeedStatus();
		}
	}
}
