/*
 * Drives AudioSelector in Robolectric against FakeMediaStore, which is registered under the media
 * authority so the activity's media-store queries reach the rows each test adds before open.
 * AsyncTask work runs inline and each MediaPlayer source is recorded in played, so loading and
 * preview playback can be checked synchronously. The helpers lay the list out before reading it so
 * row views exist. titles reads the adapter rather than the views, so it reflects any filter. The
 * last test passes AudioSelector's result into Settings to check that the pick is stored and found
 * again.
 */
package com.cylaro.gpsspeedometer.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.cylaro.gpsspeedometer.R;
import com.cylaro.gpsspeedometer.model.AudioDetail;
import com.cylaro.gpsspeedometer.theme.AppPreferences;
import com.cylaro.gpsspeedometer.theme.AppPreferences.PrefKeys;
import com.cylaro.gpsspeedometer.theme.AppPreferences.PrefValues;
import com.cylaro.gpsspeedometer.theme.AudioHelper;
import com.cylaro.gpsspeedometer.widget.AudioAdapter;
import com.yarolegovich.mp.AbsMaterialPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioSelectorTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<DataSource> played = new ArrayList<>();
    private FakeMediaStore media;
    private AudioSelector activity;

    @Before
    public void setUp() {
        // Any AsyncTask runs its background step on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Every data source handed to a MediaPlayer is recorded, and each reports 1000 ms of
        // length with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        // The returned instance is the registered provider, so rows added to it later are seen by
        // queries.
        media = Robolectric.setupContentProvider(FakeMediaStore.class, "media");
    }

    private void open() {
        activity = Robolectric.buildActivity(AudioSelector.class).setup().get();
        // Runs any work still queued on the main looper before the test reads the screen.
        ShadowLooper.idleMainLooper();
    }

    private RecyclerView list() {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // Without a measure and layout the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition would return null. A height of 2000 px leaves room for
        // every row these tests add.
        list.measure(0, 0);
        list.layout(0, 0, 320, 2000);
        return list;
    }

    private AudioAdapter adapter() {
        return (AudioAdapter) list().getAdapter();
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter().getItemCount(); i++) {
            titles.add(adapter().getItem(i).getTitle());
        }
        return titles;
    }

    private View row(int position) {
        // The position is an adapter position, so after a filter it counts only the shown rows.
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsTheDeviceAudioSortedByTitle() {
        media.add("siren", "Band", 65000);
        media.add("Alarm", "Other", 3725000);
        media.add("Beep", "Band", 1000);
        open();
        // The rows were added out of order and the provider ignores sort order, so this order
        // comes from the app sorting by title.
        assertEquals(List.of("Alarm", "Beep", "siren"), titles());
        assertEquals(1, ((GridLayoutManager) list().getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, activity.findViewById(R.id.empty_content).getVisibility());
        // Alarm's 3725000 ms are 3725 s, which is 1 h 2 min 5 s.
        assertEquals("01:02:05", ((TextView) row(0).findViewById(R.id.duration)).getText().toString());
        assertEquals("Other", ((TextView) row(0).findViewById(R.id.artist)).getText().toString());
    }

    @Test
    public void landscapeUsesTwoColumns() {
        // The qualifier must be set before open so the activity is created in the landscape
        // configuration.
        RuntimeEnvironment.setQualifiers("+land");
        open();
        assertEquals(2, ((GridLayoutManager) list().getLayoutManager()).getSpanCount());
    }

    @Test
    public void noAudioShowsTheEmptyText() {
        open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_content).getVisibility());
        assertEquals(View.GONE, list().getVisibility());
    }

    @Test
    public void searchFiltersByTitleOrArtistAndCollapsingRestores() {
        media.add("Siren", "Band", 1000);
        media.add("Alarm", "Other", 1000);
        media.add("Beep", "Band", 1000);
        open();
        MenuItem search = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("BAND", false);
        // BAND matches the artist Band regardless of case, keeping Beep and Siren in their sorted
        // order.
        assertEquals(List.of("Beep", "Siren"), titles());
        ((SearchView) search.getActionView()).setQuery("ala", false);
        assertEquals(List.of("Alarm"), titles());

        // Collapsing drops the filter, so all three titles come back.
        search.collapseActionView();
        assertEquals(List.of("Alarm", "Beep", "Siren"), titles());
    }

    @Test
    public void playIconPreviewsOneSoundAtTheWarningVolume() {
        media.add("Alarm", "Band", 1000);
        media.add("Beep", "Band", 1000);
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The music stream starts at 3 so the raise and the later restore can be told apart.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        open();
        row(0).findViewById(R.id.icon).performClick();
        assertTrue(adapter().getItem(0).isPlaying());
        assertEquals(DataSource.toDataSource(context, Uri.parse(adapter().getItem(0).getUri())), played.get(0));
        // While the preview plays, the music stream is at half its maximum, using integer
        // division.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        row(1).findViewById(R.id.icon).performClick();
        // Only one row plays at a time: starting row 1 clears row 0's flag.
        assertFalse(adapter().getItem(0).isPlaying());
        assertTrue(adapter().getItem(1).isPlaying());

        // The cast picks the MediaPlayer overload; the completion clears the playing row's flag.
        activity.onCompletion((MediaPlayer) null);
        assertFalse(adapter().getItem(1).isPlaying());
        // The end of the preview gives the music its own volume back.
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void tapReturnsTheSoundThatSettingsThenStores() {
        media.add("Siren", "Band", 1000);
        open();
        row(0).performClick();
        // A row tap finishes the selector and leaves the chosen item in the result intent.
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        AudioDetail detail = AudioHelper.getDetailExtra(result);
        assertEquals("Siren", detail.getTitle());

        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        // The custom choice is stored first so onInput takes the custom branch, which opens the
        // picker.
        AppPreferences.putString(PrefKeys.keyWarningSound, PrefValues.valueSoundCustom);
        settings.onInput(PrefValues.valueSoundCustom);
        Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
        // Feeds the selector's own result back to Settings, as the system would on return.
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, result);
        // Only the item's content URI is stored, not its title.
        assertEquals(detail.getUri(), AppPreferences.getString(PrefKeys.keyWarningSoundCustom, null));

        // Reopened, Settings finds the stored sound again and shows its title.
        settings = Robolectric.buildActivity(Settings.class).setup().get();
        assertEquals("Siren", ((AbsMaterialPreference) settings.findViewById(R.id.warning_sound)).getSummary().toString());
    }
}
