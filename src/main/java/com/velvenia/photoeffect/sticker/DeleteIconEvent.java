package com.velvenia.photoeffect.sticker;

import android.view.MotionEvent;

/**
 * Removes the selected sticker when the finger lifts off the icon.
 */
public class DeleteIconEvent implements StickerIconEvent {
    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.removeCurrentSticker();
    }
}
