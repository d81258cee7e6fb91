package com.velvenia.photoeffect.activity;

import android.widget.Toast;

import com.velvenia.photoeffect.R;

/**
 * On an ffmpeg error the progress is hidden, the failure is shown and the render screen closes.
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
        Toast.makeText(listener.videoActivity, R.string.went_wrong, Toast.LENGTH_SHORT).show();
        listener.videoActivity.finish();
    }
}
