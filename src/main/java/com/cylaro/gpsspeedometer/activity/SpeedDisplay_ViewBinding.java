/*
 * Connects the SpeedDisplay layout to the activity's view fields and sends clicks on the settings,
 * rotation and reset buttons to SpeedDisplay.onClick through debouncing listeners. The constructor
 * fills the fields from the source view, and each lookup throws when a required view is missing or
 * has the wrong type. unbind clears the fields and listeners, and a second call fails because
 * target is then null.
 */
package com.cylaro.gpsspeedometer.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylaro.gpsspeedometer.R;
import com.cylaro.gpsspeedometer.widget.textclock.DigitalTextClock;

public class SpeedDisplay_ViewBinding implements Unbinder {
	private SpeedDisplay target;

	/**
	 * The three button views are kept so unbind can detach their click listeners.
	 */
	private View settingsView;

	private View screenRotationView;

	private View resetDisplayView;

	@UiThread
	public SpeedDisplay_ViewBinding(final SpeedDisplay target, View source) {
		this.target = target;

		View view;
		target.mRelativeLayout = Utils.findRequiredViewAsType(source, R.id.content, "field 'mRelativeLayout'", RelativeLayout.class);
		// Each button is looked up once and used as both the field value and the click source, and
		// all three share the one onClick method, which switches on the view id.
		view = Utils.findRequiredView(source, R.id.btn_settings, "field 'mBtnSettings' and method 'onClick'");
		target.mBtnSettings = Utils.castView(view, R.id.btn_settings, "field 'mBtnSettings'", ImageButton.class);
		settingsView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_screen_rotation, "field 'mBtnScreenRotation' and method 'onClick'");
		target.mBtnScreenRotation = Utils.castView(view, R.id.btn_screen_rotation, "field 'mBtnScreenRotation'", ImageButton.class);
		screenRotationView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_reset_display, "field 'mBtnResetDisplay' and method 'onClick'");
		target.mBtnResetDisplay = Utils.castView(view, R.id.btn_reset_display, "field 'mBtnResetDisplay'", ImageButton.class);
		resetDisplayView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		target.mDigitalTextClock = Utils.findRequiredViewAsType(source, R.id.text_clock, "field 'mDigitalTextClock'", DigitalTextClock.class);
		target.mSpeedView = Utils.findRequiredViewAsType(source, R.id.speed, "field 'mSpeedView'", TextView.class);
		target.mSpeedUnitView = Utils.findRequiredViewAsType(source, R.id.speed_unit, "field 'mSpeedUnitView'", TextView.class);
		target.mDistanceView = Utils.findRequiredViewAsType(source, R.id.distance, "field 'mDistanceView'", TextView.class);
		target.mSpeedStatusView = Utils.findRequiredViewAsType(source, R.id.speed_status, "field 'mSpeedStatusView'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		SpeedDisplay target = this.target;
		// A null target means unbind already ran, so a repeated call throws instead of clearing
		// twice.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mRelativeLayout = null;
		target.mBtnSettings = null;
		target.mBtnScreenRotation = null;
		target.mBtnResetDisplay = null;
		target.mDigitalTextClock = null;
		target.mSpeedView = null;
		target.mSpeedUnitView = null;
		target.mDistanceView = null;
		target.mSpeedStatusView = null;

		// Removing the listeners drops the anonymous classes that hold the final target, so the
		// views no longer point back to the activity.
		settingsView.setOnClickListener(null);
		settingsView = null;
		screenRotationView.setOnClickListener(null);
		screenRotationView = null;
		resetDisplayView.setOnClickListener(null);
		resetDisplayView = null;
	}
}
