/*
 * Runs SpeedDisplay in Robolectric, feeds it GPS fixes through the shadow LocationManager, then
 * reads the screen's texts and colours and the warning state. Each fix comes two seconds after the
 * last with an accuracy of 1 m, and the looper runs after it so the screen is updated before
 * assertions. Preferences changed through AppPreferences while the screen is open take effect at
 * once, and several tests change units, limits or theme mid-test. The warning sound is checked
 * through AudioHelper's static player. tearDown destroys any activity a test left alive, so a
 * running warning does not carry into the next test.
 */
package com.cylaro.gpsspeedometer.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.cylaro.gpsspeedometer.R;
import com.cylaro.gpsspeedometer.theme.AppPreferences;
import com.cylaro.gpsspeedometer.theme.AppPreferences.PrefKeys;
import com.cylaro.gpsspeedometer.theme.AudioHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpeedDisplayTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The shadow of this service injects the test fixes.
     */
    private final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    private ActivityController<SpeedDisplay> controller;
    private SpeedDisplay activity;
    /**
     * Millisecond clock for fixes; each fix adds 2000, so the first is stamped 1002000.
     */
    private long fixTime = 1000000L;

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void tearDown() {
        // Activities a test already destroyed are skipped. Every test must launch one, because
        // activity is read without a null check.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private void launch() {
        controller = Robolectric.buildActivity(SpeedDisplay.class).setup();
        activity = controller.get();
        ShadowLooper.idleMainLooper();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int color(int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    /** A GPS fix at the given latitude, moving at the given speed in m/s. */
    private void fix(double latitude, float speed) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(0);
        location.setSpeed(speed);
        location.setAccuracy(1);
        // Fix times rise by 2 s and the elapsed-realtime nanos match them: 1002000 ms gives
        // 1002000000000 ns.
        location.setTime(fixTime += 2000);
        location.setElapsedRealtimeNanos(fixTime * 1000000L);
        shadowOf(locationManager).simulateLocation(location);
        // Runs the fix's delivery, and the screen update it causes, before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static MediaPlayer warningPlayer() {
        // Read by reflection; null means no warning sound is held.
        return ReflectionHelpers.getStaticField(AudioHelper.class, "player");
    }

    private boolean vibrating() {
        return shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    @Test
    public void launchShowsTheSpeedScreenInTheStoredTheme() {
        launch();
        // With no stored preferences the screen shows metres, km/h and a limit of 60.
        assertEquals("0 m", text(R.id.distance));
        assertEquals("km/h", text(R.id.speed_unit));
        assertEquals("Speed limit: 60 km/h", text(R.id.speed_status));
        assertEquals(Color.WHITE, ((ColorDrawable) activity.findViewById(R.id.content).getBackground()).getColor());
        // The clock shows hours and minutes in either 12 or 24 hour form.
        assertTrue(text(R.id.text_clock).matches("\\d{1,2}:\\d\\d.*"));
        // No dialog appears, because GPS is on by default here.
        assertNull(ShadowDialog.getLatestDialog());
        // Destroyed by hand so a second launch in the same test reads the dark theme.
        controller.pause().stop().destroy();

        AppPreferences.putString(PrefKeys.keyAppTheme, AppPreferences.PrefValues.valueDark);
        launch();
        assertEquals(Color.BLACK, ((ColorDrawable) activity.findViewById(R.id.content).getBackground()).getColor());
        assertEquals(context.getColor(R.color.dark_display_text_color), color(R.id.speed));
    }

    @Test
    public void gpsOffAsksToTurnItOnAndOkOpensLocationSettings() {
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // button1 is the positive button; it closes the dialog and opens the location settings for
        // a result.
        dialog.findViewById(android.R.id.button1).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void noClosesTheGpsDialog() {
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // button2 is the negative button.
        dialog.findViewById(android.R.id.button2).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void turningGpsOnClosesTheDialogAndStartsUpdates() {
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        launch();
        fix(0, 10);
        // No updates were requested while GPS was off, so this fix is not shown.
        assertEquals("0", text(R.id.speed));

        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Turning the provider on reaches the app through the main looper; the app then closes the
        // dialog and requests updates.
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        fix(0, 10);
        // 10 m/s × 3.6 = 36 km/h, shown with no decimal.
        assertEquals("36", text(R.id.speed));
    }

    @Test
    public void speedShowsInKmhOrMphRoundedToOneDecimal() {
        launch();
        fix(0, 10);
        assertEquals("36", text(R.id.speed));
        fix(0, 6.25f);
        // 6.25 m/s × 3.6 = 22.5 km/h.
        assertEquals("22.5", text(R.id.speed));

        // Changing the unit while the screen is open updates the labels at once, without a new
        // fix.
        AppPreferences.putString(PrefKeys.keySpeedUnit, AppPreferences.PrefValues.valueMph);
        assertEquals("mph", text(R.id.speed_unit));
        assertEquals("Speed limit: 60 mph", text(R.id.speed_status));
        fix(0, 10);
        // 10 m/s is about 22.37 mph, rounded to 22.4.
        assertEquals("22.4", text(R.id.speed));
    }

    @Test
    public void aboveTheLimitWarnsAndBelowItStops() {
        launch();
        fix(0, 20);
        // 20 m/s is 72 km/h, above the default limit of 60.
        assertEquals("72", text(R.id.speed));
        assertEquals(context.getString(R.string.high_speed), text(R.id.speed_status));
        assertEquals(Color.RED, color(R.id.speed));
        assertTrue(vibrating());
        assertTrue(warningPlayer().isPlaying());
        // The warning sound loops until the speed drops.
        assertTrue(warningPlayer().isLooping());

        fix(0, 10);
        assertEquals("Speed limit: 60 km/h", text(R.id.speed_status));
        assertEquals(context.getColor(R.color.colorPrimary), color(R.id.speed));
        assertFalse(vibrating());
        // Below the limit the player is gone, not just paused.
        assertNull(warningPlayer());
    }

    @Test
    public void warningsFollowTheirSettingsTheLimitAndTheChosenSound() {
        AppPreferences.putString(PrefKeys.keySpeedLimit, "80");
        AppPreferences.putBoolean(PrefKeys.keyVibrateWarning, false);
        AppPreferences.putBoolean(PrefKeys.keyRingingWarning, false);
        launch();
        assertEquals("Speed limit: 80 km/h", text(R.id.speed_status));
        fix(0, 20);
        // 72 km/h is under the stored limit of 80, so the speed keeps its normal colour.
        assertEquals(context.getColor(R.color.colorPrimary), color(R.id.speed));

        AppPreferences.putString(PrefKeys.keySpeedLimit, "60");
        assertEquals("Speed limit: 60 km/h", text(R.id.speed_status));
        fix(0, 20);
        // With vibration and ringing off, only the colour and status text warn.
        assertEquals(Color.RED, color(R.id.speed));
        assertFalse(vibrating());
        assertNull(warningPlayer());

        String custom = "content://media/external/audio/media/5";
        AppPreferences.putString(PrefKeys.keyWarningSound, AppPreferences.PrefValues.valueSoundCustom);
        AppPreferences.putString(PrefKeys.keyWarningSoundCustom, custom);
        AppPreferences.putBoolean(PrefKeys.keyRingingWarning, true);
        // The volume is written as an int through the default shared preferences; 100 means the
        // music stream's maximum.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(PrefKeys.keySoundVolume, 100).apply();
        AudioManager audio = context.getSystemService(AudioManager.class);
        // The music stream starts at 3 so both the raise and the restore can be seen.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        // Another fix above the limit starts the sound, now that ringing is on.
        fix(0, 20);
        assertEquals(DataSource.toDataSource(context, Uri.parse(custom)), shadowOf(warningPlayer()).getDataSource());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        fix(0, 10);
        // Dropping below the limit puts the music stream back to its earlier 3.
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void tripDistanceGrowsWhileMovingAndResetClearsIt() {
        launch();
        fix(0, 10);
        fix(0.001, 10);
        // 0.001° of latitude at the equator is about 110.6 m.
        assertEquals("110.6 m", text(R.id.distance));
        fix(0.002, 0);
        // A fix at speed 0 adds nothing, even though the position moved.
        assertEquals("110.6 m", text(R.id.distance));
        fix(0.012, 10);
        // Another 0.01°, about 1105.7 m, brings the total to about 1216 m, shown as 1.2 km.
        assertEquals("1.2 km", text(R.id.distance));

        AppPreferences.putString(PrefKeys.keySpeedUnit, AppPreferences.PrefValues.valueMph);
        // The same 1216 m is about 0.76 mi, shown as 0.8 mi.
        assertEquals("0.8 mi", text(R.id.distance));

        // A fix above the limit comes first, so the reset is seen to clear the warning as well as
        // the trip.
        fix(0.012, 20);
        click(R.id.btn_reset_display);
        assertEquals("0 mi", text(R.id.distance));
        assertEquals("Speed limit: 60 mph", text(R.id.speed_status));
        assertEquals(context.getColor(R.color.colorPrimary), color(R.id.speed));
    }

    @Test
    public void rotateLocksTheOtherOrientationAndKeepsTheTrip() {
        launch();
        fix(0, 10);
        fix(0.001, 10);
        click(R.id.btn_screen_rotation);
        // Launched in portrait, the button locks landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        // The activity is not recreated, so the trip stays in memory.
        assertTrue(activity == controller.get());
        // In the landscape layout the distance text carries a label before the value.
        assertEquals("Distance: 110.6 m", text(R.id.distance));
    }

    @Test
    public void settingsButtonOpensSettings() {
        launch();
        click(R.id.btn_settings);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void themeChangedElsewhereRecoloursTheScreen() {
        launch();
        AppPreferences.putString(PrefKeys.keyAppTheme, AppPreferences.PrefValues.valueDark);
        assertEquals(Color.BLACK, ((ColorDrawable) activity.findViewById(R.id.content).getBackground()).getColor());
        // A theme change while the screen is open recolours it without a restart.
        assertEquals(context.getColor(R.color.dark_display_text_color), color(R.id.distance));
    }

    @Test
    public void backWithBackgroundWarningKeepsTracking() {
        AppPreferences.putBoolean(PrefKeys.keyBackgroundWarning, true);
        launch();
        activity.onBackPressed();
        // With background warning on, back moves the task behind others and the screen stays
        // alive.
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backShowsTheRateDialogWhileDueThenExits() {
        launch();
        activity.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        // The rate dialog holds back the finish.
        assertFalse(activity.isFinishing());
        ((android.support.v7.app.AlertDialog) rate).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The negative button turns the rate prompt off under show_rate in the default
        // preferences, then finishes.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("show_rate", true));
        assertTrue(activity.isFinishing());

        // Leaving stops a running warning.
        fix(0, 20);
        // The activity is finishing but not yet destroyed, so fixes still reach it and warn.
        assertTrue(vibrating());
        controller.pause().stop().destroy();
        // Destroying the activity stops the vibration and drops the warning player.
        assertFalse(vibrating());
        assertNull(warningPlayer());

        launch();
        activity.onBackPressed();
        // With show_rate now false, back finishes at once.
        assertTrue(activity.isFinishing());
    }
}
