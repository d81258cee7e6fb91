package com.velvenia.photoeffect.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsUtils {
    public static String isMoreAppKey = "isMoreApp";
    public static String referralKey = "referral";
    public static String appTokenKey = "app_token";
    private static String prefsName = "velvenia_Photo_Effect_Video_Maker_prefs";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(prefsName, 0);
    }

    public static void putBoolean(Context context, String str, boolean z) {
        PrefsUtils.getPrefs(context).edit().putBoolean(str, z).commit();
    }

    public static boolean getBoolean(Context context, String str) {
        return PrefsUtils.getPrefs(context).getBoolean(str, false);
    }

    public static void putString(Context context, String str, String str2) {
        PrefsUtils.getPrefs(context).edit().putString(str, str2).commit();
    }

    public static String getString(Context context, String str) {
        return PrefsUtils.getPrefs(context).getString(str, "");
    }

    public static String getStringOrDefault(Context context, String str, String str2) {
        return PrefsUtils.getPrefs(context).getString(str, str2);
    }
}
