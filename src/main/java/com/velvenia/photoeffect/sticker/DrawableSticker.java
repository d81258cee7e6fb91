package com.velvenia.photoeffect.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A sticker showing a drawable (an emoji, or the bitmap of a rendered text) at its intrinsic size.
 */
public class DrawableSticker extends Sticker {
    private final Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        if (flipped) {
            canvas.scale(-1, 1, getWidth() / 2f, getHeight() / 2f);
        }
        // The same drawable may back several stickers, so the bounds are set on every draw.
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
        canvas.restore();
    }
}
