// Working replacement for the Jay-Goo RangeSeekBar: a bar with two thumbs that pick a range
// between a minimum and a maximum, drawn in plain colours.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {

    /**
     * These colours are fixed here, while the library lets callers set the bar's colours.
     */
    private static final int TRACK_COLOR = 0xFFBDBDBD;
    private static final int RANGE_COLOR = 0xFF1E88E5;
    private static final int LEFT_THUMB_COLOR = 0xFF43A047;
    private static final int RIGHT_THUMB_COLOR = 0xFFE53935;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private final float trackHeight;
    private float min = 0;
    private float max = 100;
    private float leftValue = 0;
    private float rightValue = 100;
    private OnRangeChangedListener listener;
    // Which thumb the finger holds: true left, false right, null none.
    private Boolean draggingLeft;

    /**
     * Only View's standard attributes take effect: the library's own XML attributes, such as its
     * range, are ignored here, and there is no RangeSeekBar(Context) constructor as the library
     * has.
     */
    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 12 * density;
        trackHeight = 4 * density;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Throws IllegalArgumentException when max is not above min. The values are kept inside the
     * new range; the listener is not told.
     */
    public void setRange(float min, float max) {
        if (max <= min) {
            throw new IllegalArgumentException("max must be greater than min: " + min + ", " + max);
        }
        this.min = min;
        this.max = max;
        leftValue = clamp(leftValue, min, max);
        rightValue = clamp(rightValue, leftValue, max);
        invalidate();
    }

    /**
     * Puts both thumbs in the range (left never above right) and reports them with isFromUser false.
     */
    public void setValue(float leftValue, float rightValue) {
        this.leftValue = clamp(Math.min(leftValue, rightValue), min, max);
        this.rightValue = clamp(Math.max(leftValue, rightValue), min, max);
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, this.leftValue, this.rightValue, false);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (2 * thumbRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float leftX = valueToX(leftValue);
        float rightX = valueToX(rightValue);
        paint.setColor(TRACK_COLOR);
        canvas.drawRect(valueToX(min), centerY - trackHeight / 2, valueToX(max), centerY + trackHeight / 2, paint);
        paint.setColor(RANGE_COLOR);
        canvas.drawRect(leftX, centerY - trackHeight / 2, rightX, centerY + trackHeight / 2, paint);
        paint.setColor(LEFT_THUMB_COLOR);
        canvas.drawCircle(leftX, centerY, thumbRadius, paint);
        paint.setColor(RIGHT_THUMB_COLOR);
        canvas.drawCircle(rightX, centerY, thumbRadius, paint);
    }

    /**
     * A touch takes the nearer thumb; when both are at one spot it takes the one that can move
     * toward the finger.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float toLeft = Math.abs(x - valueToX(leftValue));
                float toRight = Math.abs(x - valueToX(rightValue));
                if (toLeft == toRight) {
                    draggingLeft = x < valueToX(leftValue) || rightValue >= max;
                } else {
                    draggingLeft = toLeft < toRight;
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this, draggingLeft);
                }
                moveThumb(x);
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                if (draggingLeft != null) {
                    moveThumb(x);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (draggingLeft != null) {
                    boolean isLeft = draggingLeft;
                    draggingLeft = null;
                    if (listener != null) {
                        listener.onStopTrackingTouch(this, isLeft);
                    }
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private void moveThumb(float x) {
        float value = xToValue(x);
        if (draggingLeft) {
            leftValue = clamp(value, min, rightValue);
        } else {
            rightValue = clamp(value, leftValue, max);
        }
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, leftValue, rightValue, true);
        }
    }

    // The thumbs' centres run from one radius inside the left padding to one inside the right.
    private float valueToX(float value) {
        float start = getPaddingLeft() + thumbRadius;
        float width = getWidth() - getPaddingRight() - thumbRadius - start;
        return start + (value - min) / (max - min) * Math.max(width, 0);
    }

    private float xToValue(float x) {
        float start = getPaddingLeft() + thumbRadius;
        float width = getWidth() - getPaddingRight() - thumbRadius - start;
        if (width <= 0) {
            return min;
        }
        return min + clamp((x - start) / width, 0, 1) * (max - min);
    }

    private static float clamp(float value, float low, float high) {
        return Math.max(low, Math.min(high, value));
    }
}
