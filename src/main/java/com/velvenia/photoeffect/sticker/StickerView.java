/*
 * Keeps an ordered list of stickers over the FrameLayout's children and lets the user select,
 * drag, scale, rotate, flip and delete them by touch. A touch-down picks either an icon on a
 * corner of the already selected sticker or a new sticker, and snapshots the finger position, the
 * sticker's matrix and its mapped centre. Every later move rebuilds the matrix from that snapshot
 * instead of adding to the last one. Icon touches go to the icon's StickerIconEvent, which calls
 * back into the package-private remove, flip and zoom-rotate methods.
 */
package com.velvenia.photoeffect.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A FrameLayout that draws its child views, then its stickers on top. A tap selects the top sticker
 * under the finger and a drag moves it; the selected sticker gets a border and the corner icons,
 * whose events delete, flip or scale/rotate it. Locked, it draws no border or icons and leaves
 * touches to the views below.
 */
public class StickerView extends FrameLayout {
    public OnStickerOperationListener onStickerOperationListener;
    private final List<Sticker> stickers = new ArrayList<>();
    private final List<StickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Icon hit radius and drawn half-size in pixels: 12dp, so 36px at density 3.
     */
    private final float iconRadius;
    /**
     * Snapshot taken at touch-down. Moves and zoom-rotate restart from it on each event, so
     * rounding does not build up across events.
     */
    private final Matrix downMatrix = new Matrix();
    private PointF downCenter = new PointF();
    private float downX, downY;
    /**
     * The selected sticker. Null means nothing is selected, so no border or icons are drawn and
     * findIcon finds nothing.
     */
    private Sticker handlingSticker;
    /**
     * Icon hit at touch-down, kept until the finger lifts so the whole gesture goes to it even
     * after the finger leaves the icon.
     */
    private StickerIcon currentIcon;
    private boolean locked;
    private boolean constrained;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        iconRadius = 12 * density;
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(density);
    }

    public void setIcons(List<StickerIcon> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    /** Keeps each dragged sticker's centre inside the view. */
    public void enableConstraints() {
        constrained = true;
    }

    /** Clears the selection and redraws. */
    public void invalidateView() {
        handlingSticker = null;
        invalidate();
    }

    public int getStickerCount() {
        return stickers.size();
    }

    /** Adds the sticker in the middle of the view, shrunk to half its smaller side when larger, and selects it. */
    public void addSticker(Sticker sticker) {
        // Only shrinks, never enlarges. In a 1080x1920 view an 800x600 sticker gets min(1, 540 /
        // 800) = 0.675, and the translate then puts its 540px width at x = 270, centred.
        float scale = Math.min(1f, Math.min(getWidth(), getHeight()) / 2f / Math.max(sticker.getWidth(), sticker.getHeight()));
        sticker.matrix.postScale(scale, scale);
        sticker.matrix.postTranslate((getWidth() - scale * sticker.getWidth()) / 2, (getHeight() - scale * sticker.getHeight()) / 2);
        stickers.add(sticker);
        handlingSticker = sticker;
        invalidate();
    }

    void removeCurrentSticker() {
        // No redraw here: when DeleteIconEvent calls this from ACTION_UP, the touch handler
        // invalidates right after.
        stickers.remove(handlingSticker);
        handlingSticker = null;
    }

    void flipCurrentSticker() {
        if (handlingSticker != null) {
            handlingSticker.flipped = !handlingSticker.flipped;
        }
    }

    /** Scales by the finger's distance from the centre and turns by its angle, both against the touch-down. */
    void zoomAndRotateCurrentSticker(MotionEvent event) {
        if (handlingSticker == null) {
            return;
        }
        // Ratio of finger distances from the touch-down centre: 100px at down and 150px now gives
        // 1.5. Both transforms pivot on downCenter and start from downMatrix, so the result
        // depends only on the start and current finger positions.
        float scale = distance(event.getX(), event.getY()) / distance(downX, downY);
        handlingSticker.matrix.set(downMatrix);
        handlingSticker.matrix.postScale(scale, scale, downCenter.x, downCenter.y);
        // atan2 works in screen coordinates, where y grows downward, so a positive angle
        // difference turns the sticker clockwise.
        handlingSticker.matrix.postRotate(angle(event.getX(), event.getY()) - angle(downX, downY), downCenter.x, downCenter.y);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // List order is paint order: later stickers cover earlier ones, which is why findSticker
        // searches from the end.
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (handlingSticker == null || locked) {
            return;
        }
        float[] p = handlingSticker.getMappedPoints();
        // Corners come as left-top, right-top, left-bottom, right-bottom, so the four lines go
        // around the box as 0, 1, 3, 2 and back to 0.
        canvas.drawLine(p[0], p[1], p[2], p[3], borderPaint);
        canvas.drawLine(p[2], p[3], p[6], p[7], borderPaint);
        canvas.drawLine(p[6], p[7], p[4], p[5], borderPaint);
        canvas.drawLine(p[4], p[5], p[0], p[1], borderPaint);
        for (StickerIcon icon : icons) {
            icon.draw(canvas, p[icon.gravity * 2], p[icon.gravity * 2 + 1], iconRadius);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Icons are checked first, and only on the selected sticker. An icon hit keeps the
                // selection; otherwise the selection becomes the top sticker under the finger, or
                // null.
                currentIcon = findIcon(downX, downY);
                if (currentIcon == null) {
                    handlingSticker = findSticker(downX, downY);
                }
                invalidate();
                if (handlingSticker == null) {
                    // Nothing here: the tap goes on to the views below.
                    return super.onTouchEvent(event);
                }
                downMatrix.set(handlingSticker.matrix);
                // Pivot for zoomAndRotateCurrentSticker, fixed for the whole gesture.
                downCenter = handlingSticker.getMappedCenter();
                if (currentIcon != null) {
                    currentIcon.iconEvent.onActionDown(this, event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (currentIcon != null) {
                    currentIcon.iconEvent.onActionMove(this, event);
                } else if (handlingSticker != null) {
                    handlingSticker.matrix.set(downMatrix);
                    // The total finger offset since touch-down is applied to the snapshot, not the
                    // offset since the last move.
                    handlingSticker.matrix.postTranslate(event.getX() - downX, event.getY() - downY);
                    if (constrained) {
                        PointF c = handlingSticker.getMappedCenter();
                        // Clamps the mapped centre into 0..width and 0..height: a centre that
                        // would land at x = -30 is moved 30px right.
                        handlingSticker.matrix.postTranslate(Math.max(0, Math.min(getWidth(), c.x)) - c.x, Math.max(0, Math.min(getHeight(), c.y)) - c.y);
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (currentIcon != null) {
                    currentIcon.iconEvent.onActionUp(this, event);
                    // Cleared so the next move without a new touch-down drags the sticker instead.
                    currentIcon = null;
                }
                invalidate();
                return true;
        }
        return true;
    }

    private StickerIcon findIcon(float x, float y) {
        if (handlingSticker == null) {
            return null;
        }
        float[] p = handlingSticker.getMappedPoints();
        for (StickerIcon icon : icons) {
            // When icons share a corner, the first one in list order within iconRadius wins.
            if (Math.hypot(x - p[icon.gravity * 2], y - p[icon.gravity * 2 + 1]) <= iconRadius) {
                return icon;
            }
        }
        return null;
    }

    private Sticker findSticker(float x, float y) {
        // Searches from the top-most sticker down, so overlapping stickers resolve to the one
        // drawn last.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private float distance(float x, float y) {
        return (float) Math.hypot(x - downCenter.x, y - downCenter.y);
    }

    private float angle(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - downCenter.y, x - downCenter.x));
    }

    /** The editors set one; they take no callbacks from it. */
    public interface OnStickerOperationListener {
    }
}
