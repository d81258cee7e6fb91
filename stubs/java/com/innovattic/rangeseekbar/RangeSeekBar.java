// Stand-in for innovattic's RangeSeekBar: a two-thumb range bar from 0 to max. A touch moves the
// nearer thumb; the thumbs keep at least minRange apart, and each change is told to the listener
// (onValueChanged). setMax puts the thumbs at both ends.
package com.innovattic.rangeseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {
    public interface SeekBarChangeListener {
        /**
         * The real listener also has onStartedSeeking and onStoppedSeeking; this one reports only
         * value changes.
         */
        void onValueChanged(int minThumbValue, int maxThumbValue);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius = 10 * getResources().getDisplayMetrics().density;
    private int max = 100, minRange, minValue, maxValue = 100;
    private boolean movingMin;
    private SeekBarChangeListener listener;

    public RangeSeekBar(Context context) {
        super(context);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setMinRange(int minRange) {
        this.minRange = minRange;
    }

    public void setMax(int max) {
        this.max = max;
        minValue = 0;
        maxValue = max;
        invalidate();
    }

    private float xOf(int value) {
        return radius + (getWidth() - 2 * radius) * value / Math.max(max, 1);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                resolveSize((int) (3 * radius), heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f, from = xOf(minValue), to = xOf(maxValue);
        paint.setStrokeWidth(radius / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(radius, y, getWidth() - radius, y, paint);
        paint.setColor(isEnabled() ? 0xFF2196F3 : Color.GRAY);
        canvas.drawLine(from, y, to, y, paint);
        canvas.drawCircle(from, y, radius, paint);
        canvas.drawCircle(to, y, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float toMin = Math.abs(x - xOf(minValue)), toMax = Math.abs(x - xOf(maxValue));
            movingMin = toMin < toMax || (toMin == toMax && x < xOf(minValue));
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        int value = Math.round((x - radius) / (getWidth() - 2 * radius) * max);
        int oldMin = minValue, oldMax = maxValue;
        if (movingMin) {
            minValue = Math.max(0, Math.min(value, maxValue - minRange));
        } else {
            maxValue = Math.min(max, Math.max(value, minValue + minRange));
        }
        if ((oldMin != minValue || oldMax != maxValue) && listener != null) {
            listener.onValueChanged(minValue, maxValue);
        }
        invalidate();
        return true;
    }
}
