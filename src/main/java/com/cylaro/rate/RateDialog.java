/*
 * Shows a rate-the-app dialog whose buttons decide whether it appears again. A boolean flag under
 * showRateKey in the default SharedPreferences starts true; the rate and don't-repeat buttons set
 * it false, while remind-later leaves it set so a later call shows the dialog again. showIfNeeded
 * shows the dialog only when the flag is set and a network is available. Any button click
 * dismisses the dialog and finishes the host activity.
 */
package com.cylaro.rate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.annotation.ColorInt;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cylaro.util.Utils;

public class RateDialog implements DialogInterface.OnClickListener {
    private AlertDialog dialog;
    private Activity activity;
    private LinearLayout banner;
    private ImageView icon;
    /**
     * Preference key holding the show flag; setKey lets separate dialogs track separate flags, and
     * it must be set before showIfNeeded reads it.
     */
    private String showRateKey = "show_rate";
    private boolean showPositive = true;
    private boolean showNegative = true;
    private boolean showNeutral = true;

    public RateDialog(Activity activity) {
        this.activity = activity;
        // Inflated with a null parent because the dialog supplies the container.
        View content = activity.getLayoutInflater().inflate(R.layout.dialog_rate, null);
        banner = content.findViewById(R.id.rate_banner);
        icon = content.findViewById(R.id.rate_icon);

        dialog = new AlertDialog.Builder(activity)
                .setView(content)
                .setPositiveButton(R.string.rate_now, this)
                .setNegativeButton(R.string.do_not_repeat, this)
                .setNeutralButton(R.string.remind_later, this)
                .create();
    }

    public RateDialog setShowNegative(boolean showNegative) {
        this.showNegative = showNegative;
        return this;
    }

    public RateDialog setKey(String key) {
        this.showRateKey = key;
        return this;
    }

    public String getKey() {
        return showRateKey;
    }

    public RateDialog setIconColor(@ColorInt int color) {
        icon.setColorFilter(color);
        return this;
    }

    /**
     * Returns whether the dialog was shown; for example, it returns false when offline even if the
     * flag is still true.
     */
    public boolean showIfNeeded() {
        boolean isShow = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(getKey(), true);
        isShow = isShow && Utils.isNetworkAvailable(activity);
        if (isShow) {
            dialog.show();
            // AlertDialog creates its buttons only during show, so hiding them has to come after
            // it; getButton before show returns null.
            if (!showNegative) {
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);
            }
            if (!showNeutral) {
                dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setVisibility(View.GONE);
            }
            if (!showPositive) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.GONE);
            }
        }
        return isShow;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                PreferenceManager.getDefaultSharedPreferences(activity).edit()
                        .putBoolean(getKey(), false)
                        .apply();
                try {
                    // Tries the Play Store app first, then the website if no app handles market
                    // links; the flag is already false either way.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                } catch (ActivityNotFoundException error) {
                    try { // Fall back to the Play Store website
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    }
                }
                break;
            // Remind later stores nothing, so the next showIfNeeded shows the dialog again.
            case DialogInterface.BUTTON_NEUTRAL:
            default:
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                PreferenceManager.getDefaultSharedPreferences(activity).edit()
                        .putBoolean(getKey(), false)
                        .apply();
                break;
        }
        this.dialog.dismiss();
        // Finishes the host activity after every choice, so the caller's screen closes whichever
        // button was pressed.
        activity.finish();
    }
}
