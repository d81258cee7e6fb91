package com.velvenia.photoeffect.sticker;

import android.view.MotionEvent;

/**
 * What a StickerIcon does with a touch that starts on it; each step defaults to nothing.
 */
public interface StickerIconEvent {
    default void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    default void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    default void onActionUp(StickerView stickerView, MotionEvent event) {
    }
}
