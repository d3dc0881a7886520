package com.mivolia.moreapps;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylaro.util.Utils;

import java.util.List;
import java.util.Random;

/**
 * Shows a grid of apps on every threshold-th call to showIfDue; Yes finishes the activity, No
 * cancels the dialog.
 */
public class MoreAppsDialog implements View.OnClickListener,
        MoreAppsAdapter.OnAppClickListener{

    private final Activity activity;

    private AlertDialog dialog;

    private MoreAppsAdapter adapter;

    private Drawable layoutBackground, buttonBackground, giftDrawable;
    private Integer titleTextColor, buttonTextColor;
    private boolean darkTheme, randomGift = true, finishOnClick = true;
    /**
     * The counter lives in default shared preferences, so dialogs using the same key share one
     * count.
     */
    private String openCountKey = "more_apps_open_count";

    /**
     * The number of calls needed before the dialog shows up
     */
    private int threshold = 3;
    //If giftIndex != -1, the index determines the gift image and button background
    private int giftIndex = -1;

    /**
     * @param activity activity
     * @param list list of apps to display, in the List<MoreApp> format. Cannot be null
     */
    public MoreAppsDialog(@NonNull Activity activity, @NonNull List<MoreApp> list){
        this.activity = activity;
        adapter = new MoreAppsAdapter(this.activity, list, this);
    }

    /**
     * Check whether a dialog should be shown
     * @return true if a dialog will show up, false if not
     */
    public boolean showIfDue(){
        // Example with threshold 3: calls one and two only count, call three shows the dialog and
        // resets the count to 0. Offline on call three leaves the count at 2, so the next online
        // call shows it. A count already above the threshold shows it too.
        boolean shown = false;
        // apply updates the in-memory values at once, so the read right after each edit sees the
        // new count.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        //Check the latest open count for this dialog
        preferences.edit()
                .putInt(getOpenCountKey(), preferences.getInt(getOpenCountKey(), 0) + 1)
                .apply();
        //If count >= threshold then show the dialog. If not, keep adding
        if (preferences.getInt(getOpenCountKey(), 0) >= getThreshold()){
            //Reset the count first
            preferences.edit().putInt(getOpenCountKey(), 0).apply();
            //If there's no network connection, do not show dialog
            if (!Utils.isNetworkAvailable(activity)){
                //Set open count back to prev (should be getThreshold()-1)
                preferences.edit().putInt(getOpenCountKey(), getThreshold() - 1).apply();
            } else {
                boolean rotateToVertical = false;
                final int previousOrientation = activity.getRequestedOrientation();
                //Before showing a dialog, before it's too late, force current orientation to be portrait
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                    rotateToVertical = true;
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                // Views are set up only on the first show; later calls just show again, so setters
                // called after that have no effect.
                if (dialog == null){
                    //Initialize the content
                    dialog = new AlertDialog.Builder(activity)
                            .setView(R.layout.dialog_more_apps)
                            .create();
                    // A window feature has to be requested before the content is added, which
                    // happens on show.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    //Make the background of the alert dialog transparent
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // AlertDialog inflates its view during show, so findViewById returns views
                    // only after this call.
                    dialog.show();
                    //Load the elements
                    LinearLayout layoutBackground = dialog.findViewById(R.id.ma_background);
                    ImageView ivGift = dialog.findViewById(R.id.iv_gift);
                    //Set up recycler view
                    RecyclerView recyclerView = dialog.findViewById(R.id.recycler_view);
                    //Buttons
                    Button btnYes = dialog.findViewById(R.id.btn_yes);
                    Button btnNo = dialog.findViewById(R.id.btn_no);
                    //Title
                    TextView tvTitle = dialog.findViewById(R.id.tv_confirm_exit);

                    // Set first, so a custom layout background below replaces it.
                    if (darkTheme)
                        layoutBackground.setBackgroundResource(R.drawable.ma_dialog_bg_dark);

                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
                    recyclerView.setHasFixedSize(true);
                    //Set onClickListener for buttons
                    btnYes.setOnClickListener(this);
                    btnNo.setOnClickListener(this);
                    //If I allow random gift, also dont forget to change button background
                    if (randomGift){
                        //Randomly select a gift image, int from 1 to 3
                        giftIndex = new Random().nextInt(3) + 1;
                    }

                    // giftIndex from 1 to 3 picks the matching ma_gift_N and ma_button_N drawables
                    // by name. With randomGift on it is picked once, when the dialog is first
                    // built.
                    if (giftIndex != -1){
                        ivGift.setImageResource(activity.getResources().getIdentifier("ma_gift_" + giftIndex,
                                "drawable", activity.getPackageName()));
                        //Get the resource for the same gift combo
                        int buttonId = activity.getResources().getIdentifier("ma_button_" + giftIndex,
                                "drawable", activity.getPackageName());
                        //Set for buttonyes and buttonNo
                        btnYes.setBackgroundResource(buttonId);
                        btnNo.setBackgroundResource(buttonId);
                    }
                    //Check whether the developer submitted some custom values
                    //Background color
                    if (this.layoutBackground != null)
                        ViewCompat.setBackground(layoutBackground, this.layoutBackground);
                    //Gift image
                    if (giftDrawable != null) ivGift.setImageDrawable(giftDrawable);
                    //Button background style
                    if (buttonBackground != null){
                        // Applied after the gift backgrounds, so a custom button background
                        // replaces them.
                        ViewCompat.setBackground(btnYes, buttonBackground);
                        ViewCompat.setBackground(btnNo, buttonBackground);
                    }
                    //Set Button text color
                    if (buttonTextColor != null){
                        btnYes.setTextColor(buttonTextColor);
                        btnNo.setTextColor(buttonTextColor);
                    }
                    //Title text color
                    if (titleTextColor != null){
                        tvTitle.setTextColor(titleTextColor);
                        adapter.setTextColor(titleTextColor);
                    }
                } else {
                    dialog.show();
                }
                // The previous orientation is restored only on cancel. Yes and app clicks dismiss and
                // finish the activity instead.
                if (rotateToVertical){
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            //Rotate back to the orientation requested before
                            activity.setRequestedOrientation(previousOrientation);
                        }
                    });
                }
                shown = true;
            }
        }
        return shown;
    }

    /**
     * Only valid once showIfDue has shown the dialog; before that dialog is null.
     */
    public void dismiss(){
        dialog.dismiss();
    }

    public void cancel(){
        dialog.cancel();
    }

    @Override
    public void onClick(View v) {
        // Any click other than Yes cancels, which also runs the cancel listener that restores
        // the previous orientation.
        if (v.getId() == R.id.btn_yes){
            dismiss();
            activity.finish();
        } else cancel();
    }

    @Override
    public void onAppSelected(MoreApp app) {
        //Open appstore to the correct pagae
        try {
            // Tries the market scheme first, then the web page if no activity handles it; if
            // neither opens, the error is only logged.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName())));
        } catch (android.content.ActivityNotFoundException anfe) {  //Google Play not installed on device
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName())));
            } catch (android.content.ActivityNotFoundException ex) {
                ex.printStackTrace();
            }
        }
        //finish the current activity
        if (finishOnClick){
            dismiss();
            activity.finish();
        }
    }

    public String getOpenCountKey(){
        return openCountKey;
    }

    public void setDarkTheme(boolean darkTheme){
        this.darkTheme = darkTheme;
    }

    /**
     * The dialog shows on every count-th call; 1 shows it on every call.
     */
    public void setThreshold(int count){
        this.threshold = count;
    }

    public int getThreshold(){
        return this.threshold;
    }

    public void setFinishOnClick(boolean finish){
        this.finishOnClick = finish;
    }

}
