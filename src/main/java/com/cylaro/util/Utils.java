/*
 * Static helpers for Android screens: they read the accent and primary colors from the context's
 * theme, format a millisecond duration as a clock string, toggle the window's keep-screen-on flag
 * and report whether a network is connected or connecting. The methods share no state and can be
 * called in any order.
 */
package com.cylaro.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.ColorInt;
import android.util.TypedValue;
import android.view.WindowManager;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class Utils {

    @ColorInt
    public static int getAccentColor(Context context){
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(AppAttr.Attr.colorAccent, typedValue, true);
        // Resolving with references followed means data holds the final color value rather than a
        // resource reference.
        return typedValue.data;
    }

    @ColorInt
    public static int getPrimaryColor(Context context){
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(AppAttr.Attr.colorPrimary, typedValue, true);
        return typedValue.data;
    }

    public static String formatDuration(long durationMs){
        long hours = TimeUnit.MILLISECONDS.toHours(durationMs);
        // Each unit subtracts what the larger units already took: 3,725,000 ms gives 1 hour,
        // 62-60=2 minutes and 3725-3600-120=5 seconds, so the result is "01:02:05".
        long minutes = TimeUnit.MILLISECONDS.toMinutes(durationMs) -
                TimeUnit.HOURS.toMinutes(hours);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(durationMs) -
                TimeUnit.HOURS.toSeconds(hours) -
                TimeUnit.MINUTES.toSeconds(minutes);
        // Hours appear only when nonzero, so 125,000 ms becomes "02:05".
        if (hours > 0){
            return String.format(Locale.getDefault(), "%1$02d:%2$02d:%3$02d", hours, minutes, seconds);
        } else {
            return String.format(Locale.getDefault(), "%1$02d:%2$02d", minutes, seconds);
        }
    }

    public static void setKeepScreenOn(Activity activity, boolean enableKeepScreenOn){
        if (enableKeepScreenOn)
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static boolean isNetworkAvailable(Context context){
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // No active network yields null, which counts as unavailable.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

}
