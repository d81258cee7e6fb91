// Stand-in for Google Mobile Ads' internal logger (R8 name vn): c = info, d = error, to logcat.
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class vn {
    private static final String TAG = "Ads";

    public static void c(String msg) {
        Log.i(TAG, msg);
    }

    public static void c(String msg, Throwable t) {
        Log.i(TAG, msg, t);
    }

    public static void d(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }
}
