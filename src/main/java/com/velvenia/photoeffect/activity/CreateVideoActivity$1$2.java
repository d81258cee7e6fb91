package com.velvenia.photoeffect.activity;

/**
 * On an ffmpeg error only the progress is hidden; no other screen is opened.
 */
final class CreateVideoActivity$1$2
        implements Runnable {
    final CreateVideoActivity$1 listener;

    CreateVideoActivity$1$2(CreateVideoActivity$1 p1) {
        listener = p1;
    }

    @Override
    public final void run() {
        listener.videoActivity.hideProgress();
    }
}
