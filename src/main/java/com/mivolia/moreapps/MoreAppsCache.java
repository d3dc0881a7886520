/*
 * Caches a list of apps as JSON in the default shared preferences, together with the time it was
 * saved. saveApps writes both values in one edit. needsRefresh reads them to decide whether a new
 * fetch is due, and loadApps parses the stored JSON back into a shuffled list.
 */
package com.mivolia.moreapps;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MoreAppsCache {

    public static boolean needsRefresh(Context context){
        if (!isValidJson(PreferenceManager.getDefaultSharedPreferences(context).getString("more_apps", ""))) return true;
        else {
            long currentTime = System.currentTimeMillis();
            long lastCallApi = PreferenceManager.getDefaultSharedPreferences(context)
                    .getLong("last_call_api", currentTime - 5 * 60 * 1000); //5 mins
            // True once five minutes or more have passed, so a save four minutes ago returns
            // false.
            return !(currentTime - lastCallApi < 5 * 60 * 1000);
        }
    }

    public static boolean isValidJson(String json){
        boolean valid = false;
        try {
            new JsonParser().parse(json);
            // Reached only if parsing threw no JsonParseException.
            valid = true;
        } catch (JsonParseException ignored) {}
        return valid;
    }

    public static List<MoreApp> parseApps(String json){
        //Parse the json response
        Type listType = new com.google.gson.reflect.TypeToken<List<MoreApp>>() {}.getType();
        ArrayList<MoreApp> list = new com.google.gson.Gson().fromJson(json, listType);
        //Shuffle to make the apps look more random
        Collections.shuffle(list);
        return list;
    }

    public static List<MoreApp> loadApps(Context context){
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString("more_apps", "");
        return parseApps(json);
    }

    public static void saveApps(Context context, List<MoreApp> list){
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString("more_apps", new com.google.gson.Gson().toJson(list))
                .putLong("last_call_api", System.currentTimeMillis())
                .apply();
    }

}
