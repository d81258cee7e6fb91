package com.velvenia.photoeffect.sticker;

import android.view.MotionEvent;

/**
 * Mirrors the selected sticker left to right when the finger lifts off the icon.
 */
public class FlipIconEvent implements StickerIconEvent {
    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.flipCurrentSticker();
    }
}
