/*
 * Wraps the default SharedPreferences in static helpers and holds the preference keys and option
 * values read from string resources. init must run once before anything else, because until then
 * sp and every field in PrefKeys and PrefValues are null, and any getter, setter or listener call
 * would fail. Writes go through apply, so they reach disk in the background while reads see the
 * new value at once.
 */
package com.cylaro.gpsspeedometer.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cylaro.gpsspeedometer.R;

@SuppressWarnings("unused")
public class AppPreferences {
    /**
     * Shared by every helper below and set only by init.
     */
    private static SharedPreferences sp;

    public static void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        sp.registerOnSharedPreferenceChangeListener(listener);
    }

    public static void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        sp.unregisterOnSharedPreferenceChangeListener(listener);
    }

    public static int getInt(String key, int def) {
        return sp.getInt(key, def);
    }

    public static void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public static String getString(String key, String def) {
        return sp.getString(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    /**
     * Collects all removals in one editor so they are written with a single apply; passing no keys
     * applies an empty edit.
     */
    public static void removeKeys(String... keys) {
        SharedPreferences.Editor editor = sp.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    public static void init(Context context) {
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        PrefKeys.keyAppTheme = context.getString(R.string.key_app_theme);
        PrefKeys.keyKeepScreenOn = context.getString(R.string.key_keep_screen_on);
        PrefKeys.keySpeedUnit = context.getString(R.string.key_speed_unit);
        PrefKeys.keySpeedLimit = context.getString(R.string.key_speed_limit);
        PrefKeys.keyVibrateWarning = context.getString(R.string.key_vibrate_warning);
        PrefKeys.keyRingingWarning = context.getString(R.string.key_ringing_warning);
        PrefKeys.keyBackgroundWarning = context.getString(R.string.key_background_warning);
        PrefKeys.keyWarningSound = context.getString(R.string.key_warning_sound);
        // Built from the warning sound key by appending "_custom", so a key K gives K_custom. It
        // holds the chosen sound's URI string beside the setting that selects custom or default.
        PrefKeys.keyWarningSoundCustom = PrefKeys.keyWarningSound + "_custom";
        PrefKeys.keySoundVolume = context.getString(R.string.key_sound_volume);

        PrefValues.valueKmh = context.getString(R.string.value_kmh);
        PrefValues.valueMph = context.getString(R.string.value_mph);
        PrefValues.valueDark = context.getString(R.string.value_dark);
        PrefValues.valueLight = context.getString(R.string.value_light);
        PrefValues.valueSoundCustom = context.getString(R.string.value_sound_custom);
        PrefValues.valueSoundDefault = context.getString(R.string.value_sound_default);
    }

    /**
     * Filled in by init; each field stays null before that.
     */
    public static class PrefKeys {
        public static String keyAppTheme;
        public static String keyKeepScreenOn;
        public static String keySpeedUnit;
        public static String keySpeedLimit;
        public static String keyVibrateWarning;
        public static String keyRingingWarning;
        public static String keyBackgroundWarning;
        public static String keyWarningSound;
        public static String keyWarningSoundCustom;
        public static String keySoundVolume;
    }

    /**
     * Stored option values that settings are compared against with equals; also null until init.
     */
    public static class PrefValues {
        public static String valueKmh;
        public static String valueMph;
        public static String valueDark;
        public static String valueLight;
        public static String valueSoundDefault;
        public static String valueSoundCustom;
    }
}
