package com.velvenia.photoeffect.activity;

final class CreateVideoActivity$1$3
        implements Runnable {
    final CreateVideoActivity$1 listener;
    final float progress;

    CreateVideoActivity$1$3(CreateVideoActivity$1 p1, float p2) {
        listener = p1;
        progress = p2;
    }

    @Override
    public final void run() {
        // progress is a fraction of 1, so 0.456 shows "45%". Results outside 0 to 100 are not
        // shown.
        int progress = (int) (this.progress * 100.0f);
        if (progress >= 0 && progress <= 100) {
            listener.videoActivity.tvProgress.setText(progress + "%");
        }
    }
}
