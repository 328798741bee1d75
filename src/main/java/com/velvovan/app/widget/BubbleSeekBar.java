/*
 * Draws a horizontal slider whose value runs from 0 to MAX and turns touches into that value.
 * onTouchEvent maps the finger's x position across the track to a value. changeProgress clamps
 * that value, stores it, redraws and reports each real change through onProgressChanged. Lifting
 * or cancelling the finger ends the gesture with onProgressActionUp and then onProgressFinally.
 * setProgress takes the same path with fromUser false. The dragging flag is set on ACTION_DOWN and
 * cleared on up or cancel; onDraw reads it to draw a larger thumb and the percentage bubble only
 * during a drag.
 */
package com.velvovan.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.velvovan.app.R;

/**
 * A slider from 0 to 10,000,000 (the trade screen reads progress / 1e7 as the fraction of the
 * available amount). The part left of the thumb is drawn in the second-track colour; while the
 * thumb is dragged, a bubble above it shows the percentage.
 */
public class BubbleSeekBar extends View {

    /**
     * Upper bound of progress. Both onDraw and onTouchEvent scale by it, so 5,000,000 puts the
     * thumb at the middle of the track.
     */
    private static final int MAX = 10000000;

    private int progress;
    private int trackColor;
    private int secondTrackColor;
    private int thumbColor;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL.
     */
    private boolean dragging;
    private OnProgressChangedListener listener;

    /**
     * One Paint serves the track, thumb, bubble and text, so each drawing step sets its colour
     * first. The text size and alignment set in the constructor stay in place throughout.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bubble = new RectF();
    /**
     * These sizes are converted from dp to pixels once, in the constructor.
     */
    private final float trackSize;
    private final float thumbRadius;
    private final float bubbleHeight;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackColor = getResources().getColor(R.color.colorCC);
        secondTrackColor = getResources().getColor(R.color.colorAccent);
        // The thumb starts in the second-track colour, but setThumbColor changes only the thumb
        // afterwards.
        thumbColor = secondTrackColor;
        trackSize = dp(3);
        thumbRadius = dp(8);
        bubbleHeight = dp(22);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setThumbColor(int color) {
        thumbColor = color;
        invalidate();
    }

    public void setSecondTrackColor(int color) {
        secondTrackColor = color;
        invalidate();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Moves the thumb; the listener hears of it (fromUser false) only when the value changes.
     */
    public void setProgress(int progress) {
        // onProgressFinally fires only when changeProgress actually moved the value. The same
        // value is passed as both the int and the float argument.
        if (changeProgress(progress, false) && listener != null) {
            listener.onProgressFinally(this, this.progress, this.progress, false);
        }
    }

    private boolean changeProgress(int value, boolean fromUser) {
        // Clamping comes before the comparison, so -300 becomes 0, and a touch past the right end
        // becomes MAX. The returned flag tells setProgress whether the value changed.
        value = Math.max(0, Math.min(MAX, value));
        if (value == progress) {
            return false;
        }
        progress = value;
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, progress, progress, fromUser);
        }
        return true;
    }

    private float trackLeft() {
        // The track is inset by 1.5 thumb radii from each padded edge, so the enlarged dragging
        // thumb still fits at either end.
        return getPaddingLeft() + thumbRadius * 1.5f;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - thumbRadius * 1.5f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Three thumb radii equal the diameter of the enlarged thumb; above it come a 4dp gap and
        // the bubble. resolveSize lets the parent's height spec cap or replace this sum.
        int height = (int) (getPaddingTop() + bubbleHeight + dp(4) + thumbRadius * 3 + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = trackLeft();
        float right = trackRight();
        // The track's centre line sits 1.5 radii above the bottom padding, so the enlarged thumb
        // reaches that padding exactly.
        float y = getHeight() - getPaddingBottom() - thumbRadius * 1.5f;
        // Example: left 24, right 324 and progress 2,500,000 give x = 24 + 300 × 0.25 = 99.
        float x = left + (right - left) * progress / MAX;

        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(trackSize);
        paint.setColor(trackColor);
        canvas.drawLine(left, y, right, y, paint);
        paint.setColor(secondTrackColor);
        // The filled part, from the left end to the thumb, is drawn over the full grey track.
        canvas.drawLine(left, y, x, y, paint);
        paint.setColor(thumbColor);
        canvas.drawCircle(x, y, dragging ? thumbRadius * 1.5f : thumbRadius, paint);

        if (dragging) {
            // The percentage is rounded to a whole number, so progress 2,345,000 gives 23.45,
            // shown as 23%.
            String text = Math.round(progress * 100f / MAX) + "%";
            // The half-width fits the text plus 6dp on each side, but is never less than half the
            // bubble's height, so short text still gets a round-ended pill.
            float half = Math.max(paint.measureText(text) / 2 + dp(6), bubbleHeight / 2);
            // The bubble's bottom edge sits 4dp above the top of the enlarged thumb.
            float bottom = y - thumbRadius * 1.5f - dp(4);
            bubble.set(x - half, bottom - bubbleHeight, x + half, bottom);
            // The bubble is filled with the thumb colour, which is still set on the paint.
            canvas.drawRoundRect(bubble, bubbleHeight / 2, bubbleHeight / 2, paint);
            paint.setColor(0xFFFFFFFF);
            // Shifting the baseline by half of ascent plus descent centres the text vertically in
            // the bubble.
            canvas.drawText(text, x, bubble.centerY() - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float width = trackRight() - trackLeft();
        // Example: a touch 150 px past trackLeft on a 300 px track gives 5,000,000. Positions off
        // the track are clamped later by changeProgress. A width of zero or less keeps the current
        // progress instead of dividing by it.
        int value = width <= 0 ? progress : (int) ((event.getX() - trackLeft()) / width * MAX);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the horizontal drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                dragging = true;
                changeProgress(value, true);
                // Redraws even when the value is unchanged, so the bubble and the larger thumb
                // appear as soon as the finger touches down.
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                changeProgress(value, true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Only an up sets the value at the lift point; a cancel keeps the last value
                // reached while moving.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    changeProgress(value, true);
                }
                invalidate();
                // Both end callbacks fire on every up or cancel, whether or not the value changed
                // during the gesture.
                if (listener != null) {
                    listener.onProgressActionUp(this, progress, progress);
                    listener.onProgressFinally(this, progress, progress, true);
                }
                break;
        }
        // Consumes every event while enabled, so the view keeps receiving the moves and the up of
        // the gesture it started.
        return true;
    }

    /**
     * Every call made from this class passes the same int as both progress and progressFloat.
     */
    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        void onProgressActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void onProgressFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);
    }
}
