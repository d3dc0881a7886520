/*
 * Gathers the effects used for the speed warning and the theme: a looping vibration, a looping
 * alarm sound played at a raised media volume, theme choice from preferences, and loading audio
 * entries from the media store. Static flags make repeated on-calls start only one vibration or
 * player, and the off-call restores the media volume saved at the first on-call. All settings are
 * read through AppPreferences, which must be initialised first. Audio lists load off the main
 * thread and come back through AudioListCallback.
 */
package com.cylaro.gpsspeedometer.theme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.provider.MediaStore;

import com.cylaro.gpsspeedometer.R;
import com.cylaro.gpsspeedometer.model.AudioDetail;
import com.cylaro.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AudioHelper {
    /**
     * Current looping warning player, or null when no sound is playing.
     */
    private static MediaPlayer player = null;
    private static boolean playing = false;
    private static boolean vibrating = false;
    /**
     * Media volume from before the warning, or -1 when nothing is saved.
     */
    private static int savedVolume = -1;

    public static void keepScreenOn(Activity activity) {
        Utils.setKeepScreenOn(activity, AppPreferences.getBoolean(AppPreferences.PrefKeys.keyKeepScreenOn, true));
    }

    public static void vibrate(Context context, boolean isOn) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (isOn) {
            if (!vibrating) {
                // The pattern waits 1000 ms and vibrates 1000 ms, and repeat index 0 restarts it
                // endlessly, so only cancel stops it.
                vibrator.vibrate(new long[]{1000L, 1000L}, 0);
                vibrating = true;
            }
        } else {
            // Off always cancels, even if vibrate was never turned on.
            vibrator.cancel();
            vibrating = false;
        }
    }

    @SuppressWarnings("ConstantConditions")
    public static void playWarningSound(Context context, boolean isOn) {
        if (isOn) {
            if (!playing) {
                // Raises the media volume before playback starts, so the sound plays at the
                // warning level from the start.
                adjustWarningVolume(context, true);
                if (AppPreferences.getString(AppPreferences.PrefKeys.keyWarningSound, AppPreferences.PrefValues.valueSoundDefault)
                        .equals(AppPreferences.PrefValues.valueSoundCustom)) {
                    // MediaPlayer.create returns null when the stored URI can't be opened, for
                    // example an empty string or a deleted file, and the check below then falls
                    // back to the bundled beep.
                    player = MediaPlayer.create(context, Uri.parse(AppPreferences.getString(AppPreferences.PrefKeys.keyWarningSoundCustom, "")));
                    if (player == null) {
                        player = MediaPlayer.create(context, R.raw.beep);
                    }
                } else {
                    player = MediaPlayer.create(context, R.raw.beep);
                }
                player.setLooping(true);
                player.start();
                playing = true;
            }
        } else {
            // Volume is restored only if a player exists; turning off with none leaves savedVolume
            // untouched.
            if (player != null) {
                adjustWarningVolume(context, false);
                player.stop();
                player.release();
                player = null;
            }
            playing = false;
        }
    }

    public static void adjustWarningVolume(Context context, boolean isWarning) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Saving only when nothing is saved keeps the user's own volume, so a second warning call
        // before the reset won't overwrite it with the raised level.
        if (savedVolume == -1)
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (isWarning) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, getWarningVolume(audioManager), 0);
        } else {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
            // Reset so the next warning saves the volume afresh.
            savedVolume = -1;
        }
    }

    public static int getWarningVolume(AudioManager audioManager) {
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Integer percentage of the stream maximum. For example, with a maximum of 15 and the
        // default 50, 15 * 50 / 100 = 7, rounded down.
        return maxVolume * AppPreferences.getInt(AppPreferences.PrefKeys.keySoundVolume, 50) / 100;
    }

    public static boolean isDarkTheme() {
        // Only an exact match with the dark value counts, and a missing setting defaults to light.
        return AppPreferences.PrefValues.valueDark.equals(AppPreferences.getString(AppPreferences.PrefKeys.keyAppTheme, AppPreferences.PrefValues.valueLight));
    }

    public static void applyTheme(Context context) {
        context.setTheme(isDarkTheme() ? R.style.DarkTheme : R.style.AppTheme);
    }

    public static Intent createDetailIntent(AudioDetail detail) {
        return new Intent().putExtra("extra_audio", detail);
    }

    /**
     * Returns null when the extra is absent or can't be unparcelled, so callers must check.
     */
    public static AudioDetail getDetailExtra(Intent data) {
        AudioDetail detail = null;
        try {
            detail = data.getParcelableExtra("extra_audio");
        } catch (Exception error) {
            // Unreadable extras leave the result null
        }
        return detail;
    }

    public static void loadAudioList(Context context, final AudioListCallback callback) {
        // Queries the media store on a background thread and hands the list to the callback on the
        // main thread in onPostExecute.
        new AsyncTask<Void, Void, ArrayList<AudioDetail>>() {
            @Override
            protected ArrayList<AudioDetail> doInBackground(Void... voids) {
                return queryAudio(voids);
            }

            @Override
            protected void onPostExecute(ArrayList<AudioDetail> list) {
                deliver(list);
            }

            protected ArrayList<AudioDetail> queryAudio(Void... params) {
                ArrayList<AudioDetail> list = new ArrayList<>();
                Cursor cursor = null;
                try {
                    cursor = context.getContentResolver().query(
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
                    // A null cursor or one with no rows yields an empty list, never null.
                    if (cursor != null && cursor.getCount() >= 1) {
                        int idCol = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
                        int artistCol = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
                        int titleCol = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
                        int pathCol = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                        int durationCol = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
                        while (cursor.moveToNext()) {
                            int id = cursor.getInt(idCol);
                            String path = cursor.getString(pathCol);
                            String artist = cursor.getString(artistCol);
                            String title = cursor.getString(titleCol);
                            long duration = cursor.getLong(durationCol);
                            list.add(new AudioDetail(id, artist, title, path, duration));
                        }
                        // Sorts by title ignoring case, so "beep" comes before "Chime".
                        Collections.sort(list, new Comparator<AudioDetail>() {
                            @Override
                            public int compare(AudioDetail lhs, AudioDetail rhs) {
                                return lhs.getTitle().compareToIgnoreCase(rhs.getTitle());
                            }
                        });
                    }
                } catch (Exception error) {
                    error.printStackTrace();
                } finally {
                    if (cursor != null)
                        cursor.close();
                }
                return list;
            }

            protected void deliver(ArrayList<AudioDetail> list) {
                // A null callback simply discards the result.
                if (callback != null) {
                    callback.onLoaded(list);
                }
            }
        }.execute();
    }

    public interface AudioListCallback {
        void onLoaded(ArrayList<AudioDetail> list);
    }

    /**
     * Reads only the first row returned for the given content URI. Returns null when the query
     * finds no row or throws.
     */
    public static AudioDetail loadAudioDetail(Context context, Uri uri) {
        Cursor cursor = null;
        AudioDetail detail = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.getCount() >= 1 && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST));
                String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE));
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA));
                long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION));
                detail = new AudioDetail(id, artist, title, path, duration);
            }
        } catch (Exception error) {
            error.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return detail;
    }

}
