/*
 * Runs once when the app process starts. It loads the preference keys, applies the light or dark
 * theme from the stored setting, gives the preference screens a dialog module with an icon for
 * each setting, and starts the mobile ads SDK.
 */
package com.cylaro.gpsspeedometer;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.cylaro.gpsspeedometer.theme.AppPreferences;
import com.cylaro.gpsspeedometer.theme.AudioHelper;
import com.yarolegovich.lovelyuserinput.LovelyInput;
import com.yarolegovich.mp.io.MaterialPreferences;

import java.util.HashMap;
import java.util.Map;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        // init has to run first, because applyTheme and buildUserInputModule read the keys and
        // values it fills in.
        super.onCreate();
        AppPreferences.init(this);
        AudioHelper.applyTheme(this);
        MaterialPreferences.instance().setUserInputModule(buildUserInputModule());
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
    }

    /**
     * Maps four preference keys to the icon shown in their input dialog. The keys are read from
     * AppPreferences, so this must run after init or every map key would be null.
     */
    private LovelyInput buildUserInputModule() {
        Map<String, Integer> map = new HashMap<>();
        map.put(AppPreferences.PrefKeys.keyAppTheme, R.drawable.ic_dialog_style);
        map.put(AppPreferences.PrefKeys.keySpeedUnit, R.drawable.ic_dialog_global);
        map.put(AppPreferences.PrefKeys.keySpeedLimit, R.drawable.ic_dialog_bike);
        map.put(AppPreferences.PrefKeys.keyWarningSound, R.drawable.ic_dialog_audio);
        return new LovelyInput.Builder().setKeyIconMappings(map).build();
    }
}
