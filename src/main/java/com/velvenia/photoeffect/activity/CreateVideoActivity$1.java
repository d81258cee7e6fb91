package com.velvenia.photoeffect.activity;

import ffmpeg.ProgressListener;

/**
 * Each ffmpeg callback is posted to the UI thread with runOnUiThread, because the work it triggers
 * touches views.
 */
final class CreateVideoActivity$1
        implements ProgressListener {
    final CreateVideoActivity videoActivity;

    CreateVideoActivity$1(CreateVideoActivity p1) {
        videoActivity = p1;
    }

    @Override
    public final void onComplete() {
        videoActivity.runOnUiThread(new CreateVideoActivity$1$1(this));
    }

    @Override
    public final void onError() {
        videoActivity.runOnUiThread(new CreateVideoActivity$1$2(this));
    }

    @Override
    public final void onProgress(float progress) {
        videoActivity.runOnUiThread(new CreateVideoActivity$1$3(this, progress));
    }
}
