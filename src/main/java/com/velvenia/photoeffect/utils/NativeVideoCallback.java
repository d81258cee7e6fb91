/*
 * Video lifecycle listener for native ads that only passes the end-of-video event to its base
 * class.
 */
package com.velvenia.photoeffect.utils;

import com.google.android.gms.ads.VideoController;

final class NativeVideoCallback extends VideoController.VideoLifecycleCallbacks {
    @Override
    public final void onVideoEnd() {
        super.onVideoEnd();
    }
}
