package com.dorlezo.wallpaperspe.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorlezo.wallpaperspe.model.Consts;

/**
 * Reads and writes the app's preferences, each named by the string resource holding its key, in
 * the Consts.PREFS_FILENAME file that the widget opens too. An unset value reads as "" or false.
 */
public class Prefs {

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(Consts.PREFS_FILENAME, Context.MODE_PRIVATE);
    }

    public static String getStringProperty(Context context, int keyResId) {
        // The key is the resource's text, so changing that text leaves stored values unread.
        return getPrefs(context).getString(context.getString(keyResId), "");
    }

    public static void setStringProperty(Context context, int keyResId, String value) {
        // commit writes before returning, so the widget sees the new value at once.
        getPrefs(context).edit().putString(context.getString(keyResId), value).commit();
    }

    public static boolean getBooleanProperty(Context context, int keyResId) {
        return getPrefs(context).getBoolean(context.getString(keyResId), false);
    }

    public static void setBooleanProperty(Context context, int keyResId, boolean value) {
        getPrefs(context).edit().putBoolean(context.getString(keyResId), value).commit();
    }
}
