/*
 * Returns the screen width in pixels from the system display metrics.
 */
package com.velvenia.photoeffect.utils;

import android.content.res.Resources;

public final class ScreenUtils {
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
