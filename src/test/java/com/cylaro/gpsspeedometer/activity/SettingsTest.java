/*
 * Checks Settings in Robolectric: each preference row writes its value into AppPreferences,
 * turning warnings off stops them, the custom warning sound is picked in AudioSelector and stored,
 * and the store, share, policy and up actions start the expected intents. Rows are found by child
 * index in the preference screen, so a reordered layout changes which row each index means.
 * Dialogs are reached by clicking a row, idling the main looper and taking the latest dialog. List
 * choices are clicked by position.
 */
package com.cylaro.gpsspeedometer.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.cylaro.gpsspeedometer.R;
import com.cylaro.gpsspeedometer.model.AudioDetail;
import com.cylaro.gpsspeedometer.theme.AppPreferences;
import com.cylaro.gpsspeedometer.theme.AppPreferences.PrefKeys;
import com.cylaro.gpsspeedometer.theme.AppPreferences.PrefValues;
import com.cylaro.gpsspeedometer.theme.AudioHelper;
import com.yarolegovich.mp.AbsMaterialPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<Settings> controller;
    private Settings activity;

    @Before
    public void setUp() {
        // Gives every MediaPlayer source 1000 ms of length and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private void open() {
        // setup takes the activity through create, start and resume, so its rows are bound.
        controller = Robolectric.buildActivity(Settings.class).setup();
        activity = controller.get();
        ShadowLooper.idleMainLooper();
    }

    /** The row at the given place in activity_settings. */
    private AbsMaterialPreference row(int index) {
        return (AbsMaterialPreference) ((ViewGroup) activity.findViewById(R.id.preference_screen)).getChildAt(index);
    }

    private Dialog clickRow(View row) {
        row.performClick();
        // Runs queued main-thread work before the latest dialog is read.
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    private void choose(View row, int position) {
        // The position counts within the dialog's list, so 1 is the second choice.
        shadowOf(((AlertDialog) clickRow(row)).getListView()).performItemClick(position);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void eachRowStoresItsValueUnderItsKey() {
        open();
        Dialog themeDialog = clickRow(row(0));
        ImageView icon = (ImageView) themeDialog.findViewById(android.R.id.icon);
        // The theme dialog carries its own icon, checked by the drawable's resource id.
        assertEquals(R.drawable.ic_dialog_style, shadowOf(icon.getDrawable()).getCreatedFromResId());
        choose(row(0), 1);
        assertEquals(PrefValues.valueDark, AppPreferences.getString(PrefKeys.keyAppTheme, null));
        // Picking a theme finishes Settings and starts a new Settings, so the test reopens it
        // before using the next row.
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.class.getName(), restart.getComponent().getClassName());

        open();
        row(1).performClick();
        // Keep-screen-on starts on, so one tap turns it off and clears the window flag. Each read
        // passes the opposite of the expected value as its default, so the check fails if nothing
        // was stored.
        assertFalse(AppPreferences.getBoolean(PrefKeys.keyKeepScreenOn, true));
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        choose(row(2), 1);
        assertEquals(PrefValues.valueMph, AppPreferences.getString(PrefKeys.keySpeedUnit, null));

        Dialog limit = clickRow(row(3));
        ((EditText) limit.findViewById(android.R.id.edit)).setText("75");
        ((AlertDialog) limit).getButton(Dialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The limit is kept as the typed text, not as a number.
        assertEquals("75", AppPreferences.getString(PrefKeys.keySpeedLimit, null));

        // Row 4 switches vibration off and row 8 switches background warning on, each starting
        // from its opposite default.
        row(4).performClick();
        row(8).performClick();
        assertFalse(AppPreferences.getBoolean(PrefKeys.keyVibrateWarning, true));
        assertTrue(AppPreferences.getBoolean(PrefKeys.keyBackgroundWarning, false));

        ((SeekBar) ((ViewGroup) row(7).getChildAt(0)).getChildAt(2)).setProgress(80);
        // The seek bar is the third child of the row's first child; its progress of 80 is stored
        // at once, as an int, without idling the looper.
        assertEquals(80, AppPreferences.getInt(PrefKeys.keySoundVolume, 50));
    }

    @Test
    public void turningWarningsOffStopsThemAndHidesTheSoundRows() {
        // A vibration and the looping warning sound start before the screen opens, so switching
        // them off must stop ones already running.
        AudioHelper.vibrate(context, true);
        AudioHelper.playWarningSound(context, true);
        open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.warning_sound).getVisibility());

        row(4).performClick();
        assertFalse(shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        activity.findViewById(R.id.ringing_warning).performClick();
        // The helper's static player is read by reflection; null means no warning sound is held.
        assertNull(ReflectionHelpers.<MediaPlayer>getStaticField(AudioHelper.class, "player"));
        // With ringing off, the sound-choice and volume rows are hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.warning_sound).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.sound_volume).getVisibility());
    }

    @Test
    public void customSoundIsPickedInAudioSelectorAndStored() {
        open();
        AbsMaterialPreference sound = (AbsMaterialPreference) activity.findViewById(R.id.warning_sound);
        // Position 1 of the sound dialog is the custom choice, which opens AudioSelector for a
        // result.
        choose(sound, 1);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AudioSelector.class.getName(), picker.getComponent().getClassName());

        // Id 7 gives the external audio table URI with /7 appended, which is what gets stored.
        AudioDetail detail = new AudioDetail(7, "Artist", "Siren", "/sdcard/siren.mp3", 3000L);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, AudioHelper.createDetailIntent(detail));
        assertEquals(detail.getUri(), AppPreferences.getString(PrefKeys.keyWarningSoundCustom, null));
        assertEquals("Siren", sound.getSummary().toString());
    }

    @Test
    public void customSoundWithNothingPickedFallsBackToDefault() {
        open();
        choose(activity.findViewById(R.id.warning_sound), 1);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancel carries no intent, and the sound choice goes back to default.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertEquals(PrefValues.valueSoundDefault, AppPreferences.getString(PrefKeys.keyWarningSound, null));
    }

    @Test
    public void storedCustomSoundThatNoLongerResolvesIsDropped() {
        AppPreferences.putString(PrefKeys.keyWarningSound, PrefValues.valueSoundCustom);
        // Id 99 resolves to no row, so opening Settings clears the stored URI and resets the
        // choice.
        AppPreferences.putString(PrefKeys.keyWarningSoundCustom, "content://media/external/audio/media/99");
        open();
        assertNull(AppPreferences.getString(PrefKeys.keyWarningSoundCustom, null));
        assertEquals(PrefValues.valueSoundDefault, AppPreferences.getString(PrefKeys.keyWarningSound, null));
    }

    @Test
    public void rowsOpenTheStoreShareAndPolicyAndUpCloses() {
        open();
        activity.findViewById(R.id.pref_more_apps).performClick();
        // Each click starts one activity; the looper is idled between clicks before the next one
        // is read.
        assertEquals("market://developer?id=Example+Developer", shadowOf(activity).getNextStartedActivity().getDataString());
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.pref_rate_app).performClick();
        assertEquals("market://details?id=com.cylaro.gpsspeedometer", shadowOf(activity).getNextStartedActivity().getDataString());
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.pref_share_app).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text ends with the app's store page link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.cylaro.gpsspeedometer"));
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.pref_privacy_policy).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        // The ad view starts hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        // The up button arrives as the home item and finishes the screen.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }
}
