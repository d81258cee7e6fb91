package com.velvenia.photoeffect.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A control drawn on a corner of the selected sticker. gravity picks the corner: 0 left-top,
 * 1 right-top, 2 left-bottom, 3 right-bottom. A touch on it goes to iconEvent.
 */
public class StickerIcon {
    final Drawable drawable;
    final int gravity;
    public StickerIconEvent iconEvent;

    public StickerIcon(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
    }

    void draw(Canvas canvas, float x, float y, float radius) {
        drawable.setBounds((int) (x - radius), (int) (y - radius), (int) (x + radius), (int) (y + radius));
        drawable.draw(canvas);
    }
}
