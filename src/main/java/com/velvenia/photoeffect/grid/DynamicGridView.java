package com.velvenia.photoeffect.grid;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView whose cells can be reordered by dragging. The owner starts a drag from a long press
 * with startDrag: a copy of the cell then follows the finger, and the lifted item is moved to the
 * cell under the finger (ItemListAdapter.reorder, then the move listener). Lifting the finger
 * drops it and calls the drop listener.
 */
public class DynamicGridView extends GridView {

    public interface OnItemMovedListener {
        void onItemMoved(int originalPosition, int newPosition);
    }

    public interface OnDropListener {
        void onDrop();
    }

    /** A long press may start a drag only while this is set. */
    public boolean editModeEnabled = true;
    /** When set, the cells wobble while a drag runs (startEditAnimation / stopEditAnimation). */
    public boolean animateInEditMode = false;
    /** Set by the owner from the long press until the drop. */
    public boolean editMode = false;

    private OnItemMovedListener moveListener;
    private OnDropListener dropListener;
    private final List<ObjectAnimator> wobbles = new ArrayList<>();
    private Bitmap hover;
    private final Rect hoverStart = new Rect();
    private final Rect hoverBounds = new Rect();
    private int mobilePosition = INVALID_POSITION;
    private float downX;
    private float downY;

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static boolean isAnimationSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public void setOnDragListener(OnItemMovedListener listener) {
        moveListener = listener;
    }

    public void setOnDropListener(OnDropListener listener) {
        dropListener = listener;
    }

    public void startEditAnimation() {
        for (int i = 0; i < getChildCount(); i++) {
            float angle = i % 2 == 0 ? 2f : -2f;
            ObjectAnimator wobble = ObjectAnimator.ofFloat(getChildAt(i), View.ROTATION, -angle, angle);
            wobble.setDuration(180);
            wobble.setRepeatMode(ValueAnimator.REVERSE);
            wobble.setRepeatCount(ValueAnimator.INFINITE);
            wobble.start();
            wobbles.add(wobble);
        }
    }

    public void stopEditAnimation(boolean resetRotation) {
        for (ObjectAnimator wobble : wobbles) {
            wobble.cancel();
        }
        wobbles.clear();
        for (int i = 0; resetRotation && i < getChildCount(); i++) {
            getChildAt(i).setRotation(0f);
        }
    }

    /** Lifts the cell at position: its copy follows the finger and the cell itself is left blank. */
    public void startDrag(int position) {
        View cell = getChildAt(position - getFirstVisiblePosition());
        hover = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(hover));
        hoverStart.set(cell.getLeft(), cell.getTop(), cell.getRight(), cell.getBottom());
        hoverBounds.set(hoverStart);
        mobilePosition = position;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (hover == null) {
                    break;
                }
                hoverBounds.set(hoverStart);
                hoverBounds.offset((int) (event.getX() - downX), (int) (event.getY() - downY));
                int target = pointToPosition((int) event.getX(), (int) event.getY());
                if (target != INVALID_POSITION && target != mobilePosition) {
                    ((ItemListAdapter) getAdapter()).reorder(mobilePosition, target);
                    if (moveListener != null) {
                        moveListener.onItemMoved(mobilePosition, target);
                    }
                    mobilePosition = target;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (hover == null) {
                    break;
                }
                hover.recycle();
                hover = null;
                mobilePosition = INVALID_POSITION;
                invalidate();
                if (dropListener != null) {
                    dropListener.onDrop();
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (hover != null && getFirstVisiblePosition() + indexOfChild(child) == mobilePosition) {
            return false;
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (hover != null) {
            canvas.drawBitmap(hover, null, hoverBounds, null);
        }
    }
}
