package com.velvenia.photoeffect.activity;

import com.velvenia.photoeffect.utils.ActivityHelper;
import com.velvenia.photoeffect.utils.AdManager;

/**
 * Runs on the UI thread after ffmpeg completes. The output is saved to the gallery before the
 * interstitial, and the share screen opens from the ad callback.
 */
final class CreateVideoActivity$1$1
        implements Runnable {
    final CreateVideoActivity$1 listener;

    CreateVideoActivity$1$1(CreateVideoActivity$1 p1) {
        listener = p1;
    }

    @Override
    public final void run() {
        listener.videoActivity.hideProgress();
        ActivityHelper.saveToGallery(listener.videoActivity.activity, listener.videoActivity.filePath);
        new AdManager().showInterstitial(listener.videoActivity.activity, new CreateVideoActivity$1$1$1(this));
    }
}
