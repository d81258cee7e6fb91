/*
 * Stores and reads booleans and strings in one app-private SharedPreferences file. Every accessor
 * opens the same file by name, so a value written through one method is visible to all callers.
 */
package com.velvenia.photoeffect.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsUtils {
    public static String isMoreAppKey = "isMoreApp";
    public static String referralKey = "referral";
    public static String appTokenKey = "app_token";
    private static String prefsName = "velvenia_Photo_Effect_Video_Maker_prefs";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // commit writes synchronously on the calling thread, and its success flag is ignored.
        PrefsUtils.getPrefs(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key) {
        // Returns false for a missing key.
        return PrefsUtils.getPrefs(context).getBoolean(key, false);
    }

    public static void putString(Context context, String key, String value) {
        PrefsUtils.getPrefs(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key) {
        // Returns an empty string for a missing key.
        return PrefsUtils.getPrefs(context).getString(key, "");
    }

    public static String getStringOrDefault(Context context, String key, String defaultValue) {
        return PrefsUtils.getPrefs(context).getString(key, defaultValue);
    }
}
