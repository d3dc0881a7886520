/*
 * Robolectric tests of the rate prompt on the speed screen. The press helper shows RateDialog over
 * a new SpeedDisplay, clicks one button, and checks that the dialog closed and the activity is
 * finishing. Each test then checks what that button left in the started intent and in the
 * show_rate preference.
 */
package com.cylaro.rate;

import android.app.Activity;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;

import com.cylaro.gpsspeedometer.activity.SpeedDisplay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {

    /** Shows the rate dialog over a fresh speed screen and presses one of its buttons. */
    private Activity press(int button) {
        Activity activity = Robolectric.buildActivity(SpeedDisplay.class).setup().get();
        // This needs the dialog to be due on a new screen; Robolectric gives each test fresh
        // preferences, so show_rate starts unset.
        assertTrue(new RateDialog(activity).showIfNeeded());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Runs the work the click posted to the main thread, so the checks below see the dismissal
        // and the finish.
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void rateNowStopsTheDialogAndOpensTheStorePage() {
        Activity activity = press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.cylaro.gpsspeedometer", shadowOf(activity).getNextStartedActivity().getDataString());
        // The default of true makes this fail when the key is missing, so it proves false was
        // stored.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("show_rate", true));
        assertFalse(new RateDialog(activity).showIfNeeded());
    }

    @Test
    public void remindLaterKeepsTheDialogDue() {
        Activity activity = press(DialogInterface.BUTTON_NEUTRAL);
        // With a default of true this also passes when the key was never written, so it only shows
        // that false was not stored.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("show_rate", true));
    }
}
