/*
 * Robolectric tests of the more-apps list and its dialog on the speed screen. The database helper
 * writes JSON to a temporary file and points FirebaseDatabase.FILE_PROPERTY at it. The launch
 * helper then runs the background read inline and drains the main looper, so the list is cached
 * before any check. The back helper presses back and returns the latest dialog. The tests cover
 * caching, a badly shaped document, reading a fresh cache, the five-minute refresh rule, the
 * open-count threshold with the network check, and the orientation lock.
 */
package com.mivolia.moreapps;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;

import com.cylaro.gpsspeedometer.activity.SpeedDisplay;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {
    /**
     * A two-item array, so the tests expect a count of 2 wherever this list is loaded.
     */
    private static final String APPS = "[{\"name\":\"Compass\",\"packageName\":\"com.example.compass\"},"
            + "{\"name\":\"Level\",\"packageName\":\"com.example.level\"}]";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * This is the same default preference file the code under test writes, so keys such as
     * show_rate and last_call_api can be set or read here.
     */
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    private SpeedDisplay activity;

    @Before
    public void setUp() {
        // The rate dialog is not due, so back goes on to the more-apps dialog.
        preferences.edit().putBoolean("show_rate", false).apply();
    }

    private void database(String json) throws Exception {
        // TemporaryFolder throws if the name already exists, so call this at most once per test;
        // the file is deleted after the test.
        File file = folder.newFile("database.json");
        Files.write(file.toPath(), json.getBytes("UTF-8"));
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, file.getPath());
    }

    /** Opens the speed screen and waits for its read of the database. */
    private void launch() throws Exception {
        // With the executor replaced by Runnable::run, the AsyncTask.execute read in the database
        // stub runs on this thread. It must be set before the activity is built, so the read is
        // done before the next line posts its result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(SpeedDisplay.class).setup().get();
        // Delivers onDataChange or onCancelled, which the stub posts to the main looper.
        ShadowLooper.idleMainLooper();
    }

    private Dialog back() {
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        // Gives null when no dialog has been shown in this test, which is how the exit case at the
        // end of the file is detected.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void speedScreenCachesTheDatabaseListAndBackShowsIt() throws Exception {
        database(APPS);
        launch();
        List<MoreApp> cached = MoreAppsCache.loadApps(context);
        assertEquals(2, cached.size());
        assertFalse(MoreAppsCache.needsRefresh(context));

        Dialog dialog = back();
        assertTrue(dialog.isShowing());
        RecyclerView grid = (RecyclerView) dialog.findViewById(R.id.recycler_view);
        // Without a measure and layout pass the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition below would give null.
        grid.measure(0, 0);
        grid.layout(0, 0, 300, 300);
        assertEquals(2, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        String opened = shadowOf(activity).getNextStartedActivity().getDataString();
        // Either package is accepted, so the test does not depend on which app sits at position 0.
        assertTrue(opened.equals("market://details?id=com.example.compass") || opened.equals("market://details?id=com.example.level"));
        assertFalse(activity.isFinishing());

        dialog.findViewById(R.id.btn_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // A second back shows the dialog again, and its Yes button is what finishes the activity.
        back().findViewById(R.id.btn_yes).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void documentOfTheWrongShapeIsNotCachedAndBackExits() throws Exception {
        // An object where a list is expected makes the stub's getValue throw, so nothing is cached
        // and no dialog can be built.
        database("{\"apps\": 1}");
        launch();
        assertTrue(MoreAppsCache.needsRefresh(context));
        assertNull(back());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void freshCacheIsReadInsteadOfTheDatabase() throws Exception {
        // With no file named, any database read fails, so a dialog shown here can only come from
        // the saved cache.
        System.clearProperty(FirebaseDatabase.FILE_PROPERTY);
        MoreAppsCache.saveApps(context, MoreAppsCache.parseApps(APPS));
        launch();
        assertTrue(back().isShowing());
    }

    @Test
    public void cacheNeedsRefreshWhenEmptyOrOlderThanFiveMinutes() {
        assertTrue(MoreAppsCache.needsRefresh(context));
        MoreAppsCache.saveApps(context, MoreAppsCache.parseApps(APPS));
        assertFalse(MoreAppsCache.needsRefresh(context));
        // Sets the last call to 300001 ms ago, one millisecond past the five-minute limit, so a
        // refresh is due again.
        preferences.edit().putLong("last_call_api", System.currentTimeMillis() - 5 * 60 * 1000 - 1).apply();
        assertTrue(MoreAppsCache.needsRefresh(context));
    }

    @Test
    public void dialogShowsOnTheThresholdCallOnlyAndWaitsForTheNetwork() {
        activity = Robolectric.buildActivity(SpeedDisplay.class).setup().get();
        MoreAppsDialog dialog = new MoreAppsDialog(activity, MoreAppsCache.parseApps(APPS));
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the default connected network so it can be restored after the offline check.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // The first two calls are below the threshold and show nothing.
        assertFalse(dialog.showIfDue());
        assertFalse(dialog.showIfDue());
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The third call is offline and shows nothing.
        assertFalse(dialog.showIfDue());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Back online, the next call shows the dialog, so a due show waits for the network instead
        // of being lost.
        assertTrue(dialog.showIfDue());
        // Once shown, the very next call shows nothing.
        assertFalse(dialog.showIfDue());

        // A count already past the threshold, as after the threshold was lowered, shows it too.
        preferences.edit().putInt(dialog.getOpenCountKey(), 5).apply();
        assertTrue(dialog.showIfDue());
    }

    @Test
    @Config(qualifiers = "land")
    public void dialogForcesPortraitAndNoRestoresThePreviousOrientation() throws Exception {
        MoreAppsCache.saveApps(context, MoreAppsCache.parseApps(APPS));
        launch();
        Dialog dialog = back();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        dialog.findViewById(R.id.btn_no).performClick();
        // Runs any work that No posted before the orientation is read.
        ShadowLooper.idleMainLooper();
        // The screen turns with the device again, as it did before, and is not locked to landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
    }
}
