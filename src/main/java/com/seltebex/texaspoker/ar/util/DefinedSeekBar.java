/*
 * A horizontal seek bar built on AbsSeekBar that does its own touch and key handling. A touch runs
 * through onTouchEvent into trackTouchEvent, which turns the finger's x position into a 0..1
 * scale, sets the progress from it and passes the scale to onProgressRefresh. That method places
 * the stored thumb with setThumbPos and reports the progress to the single registered listener.
 * Start and stop callbacks wrap each gesture, and arrow keys are rebuilt so up and down act as
 * right and left.
 */
package com.seltebex.texaspoker.ar.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsSeekBar;
import android.widget.TextView;

import com.seltebex.texaspoker.ar.R;

public class DefinedSeekBar extends AbsSeekBar {
    private static final String TAG = "VerticalSeekBar";
    private int height;
    private OnSeekBarChangeListener mOnSeekBarChangeListener;
    /**
     * Kept alongside the parent's own thumb because setThumbPos needs the drawable. It is filled
     * only through the setThumb override; while it is null, touches change progress without moving
     * any thumb here.
     */
    private Drawable mThumb;
    /**
     * Added to the progress only when the touch falls inside the padded track. It is never
     * assigned in this class, so it stays 0 unless set from the same package.
     */
    float mTouchProgressOffset;
    private String text;
    private TextView textview = null;
    private int width;
    private float x;
    private float y;
    /**
     * setThumbPos reads a dimension resource through this. Each constructor assigns it after its
     * chained call, so it is set before any touch arrives.
     */
    private Context mContext = null;

    /**
     * Touch-path callbacks: onStartTrackingTouch on ACTION_DOWN, onProgressChanged after each
     * down, move and up with fromUser true, and onStopTrackingTouch on ACTION_UP or ACTION_CANCEL.
     */
    public interface OnSeekBarChangeListener {
        void onProgressChanged(DefinedSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(DefinedSeekBar definedSeekBar);

        void onStopTrackingTouch(DefinedSeekBar definedSeekBar);
    }

    /**
     * Called by trackTouchEvent after each touch sets the progress. The listener is told of the
     * change even when no thumb is set.
     */
    void onProgressRefresh(float scale, boolean fromUser) {
        Drawable thumb = this.mThumb;
        if (thumb != null) {
            setThumbPos(getWidth(), thumb, scale, Integer.MIN_VALUE);
            invalidate();
        }
        OnSeekBarChangeListener onSeekBarChangeListener = this.mOnSeekBarChangeListener;
        if (onSeekBarChangeListener != null) {
            onSeekBarChangeListener.onProgressChanged(this, getProgress(), fromUser);
        }
    }

    /**
     * Sets the thumb's left and right edges from scale, while gap chooses the vertical placement.
     * The horizontal range is the padded width minus the thumb width, adjusted by the thumb
     * offset, half the thumb width and the layx2 dimension. The left edge is then shifted right by
     * half a thumb width.
     */
    private void setThumbPos(int viewWidth, Drawable thumb, float scale, int gap) {
        int available = (viewWidth - getPaddingLeft()) - getPaddingRight();
        int thumbWidth = thumb.getIntrinsicWidth();
        int thumbHeight = thumb.getIntrinsicHeight();
        // Example: width 500 with 20 px padding on each side gives available 460. A 40 px thumb
        // with offset 20 gives 420 + (20 - 20 + layx2), so at scale 0.5 the left edge is
        // (int)((420 + layx2) * 0.5) + 20.
        int trackRange = (available - thumbWidth) + (getThumbOffset() - (thumbWidth / 2) + this.mContext.getResources().getDimensionPixelSize(R.dimen.layx2));
        int leftBound = ((int) (scale * trackRange)) + (thumbWidth / 2);
        int rightBound = thumbWidth + leftBound;
        // Integer.MIN_VALUE keeps the thumb's current vertical bounds
        if (gap == Integer.MIN_VALUE) {
            Rect oldBounds = thumb.getBounds();
            int topBound = oldBounds.top;
            int bottomBound = oldBounds.bottom;
            thumb.setBounds(leftBound, topBound, rightBound, bottomBound);
            return;
        }
        thumb.setBounds(leftBound, gap, rightBound, gap + thumbHeight);
    }

    public DefinedSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
        this.mContext = context;
    }

    public DefinedSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    public DefinedSeekBar(Context context) {
        this(context, null);
        this.mContext = context;
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        this.mOnSeekBarChangeListener = l;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Takes both sizes straight from the specs whatever their mode, so the bar fills all the space
     * the parent offers, even under wrap_content.
     */
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.height = View.MeasureSpec.getSize(heightMeasureSpec);
        this.width = View.MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(this.width, this.height);
    }

    @Override
    public void setThumb(Drawable thumb) {
        this.mThumb = thumb;
        super.setThumb(thumb);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    void onStartTrackingTouch() {
        OnSeekBarChangeListener onSeekBarChangeListener = this.mOnSeekBarChangeListener;
        if (onSeekBarChangeListener != null) {
            onSeekBarChangeListener.onStartTrackingTouch(this);
        }
    }

    void onStopTrackingTouch() {
        OnSeekBarChangeListener onSeekBarChangeListener = this.mOnSeekBarChangeListener;
        if (onSeekBarChangeListener != null) {
            onSeekBarChangeListener.onStopTrackingTouch(this);
        }
    }

    /**
     * Returns false only when disabled, letting the event fall through. Otherwise every action is
     * consumed, including ones not handled below.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        this.x = event.getX();
        this.y = event.getY();
        switch (event.getAction()) {
            // The first touch already moves the thumb to the finger.
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                onStartTrackingTouch();
                trackTouchEvent(event);
                break;
            // The last position is applied before the stop callback, so the listener sees the
            // final progress.
            case MotionEvent.ACTION_UP:
                trackTouchEvent(event);
                onStopTrackingTouch();
                setPressed(false);
                break;
            case MotionEvent.ACTION_MOVE:
                trackTouchEvent(event);
                // Stops a scrolling parent from taking the drag away mid-gesture.
                attemptClaimDrag();
                break;
            // Cancel ends tracking without moving the thumb.
            case MotionEvent.ACTION_CANCEL:
                onStopTrackingTouch();
                setPressed(false);
                break;
        }
        return true;
    }

    /**
     * Maps the touch x onto the padded track. Left of the left padding gives scale 0 and right of
     * the right padding gives scale 1; anything between is linear. Progress is scale times getMax,
     * truncated, plus mTouchProgressOffset in the linear case only.
     */
    private void trackTouchEvent(MotionEvent event) {
        int width = getWidth();
        int available = (width - getPaddingLeft()) - getPaddingRight();
        int x = (int) event.getX();
        float scale;
        float progress = 0.0f;
        if (x < getPaddingLeft()) {
            scale = 0.0f;
        } else if (x > width - getPaddingRight()) {
            scale = 1.0f;
        } else {
            // Example: width 500 with paddings of 20 and a touch at x 250 gives (250 - 20) / 460 =
            // 0.5, so with max 100 the progress is 50 plus the offset.
            scale = (float) (x - getPaddingLeft()) / available;
            progress = this.mTouchProgressOffset;
        }
        setProgress((int) (progress + scale * getMax()));
        onProgressRefresh(scale, true);
    }

    private void attemptClaimDrag() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * The event is rebuilt as a plain down event with the mapped code, which drops the original's
     * repeat count and meta state.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key-up and other actions are reported as unhandled and never reach this view's key
        // handlers.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        // Map the vertical arrow keys onto the horizontal axis
        KeyEvent newKey = null;
        // DPAD up becomes right and down becomes left; left and right stay, as this bar is
        // horizontal.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                newKey = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                newKey = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                newKey = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                newKey = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
                break;
        }
        if (newKey == null) {
            newKey = new KeyEvent(KeyEvent.ACTION_DOWN, event.getKeyCode());
        }
        // KeyEvent.dispatch calls this view's onKeyDown with the rebuilt event directly, and its
        // result becomes the return value.
        return newKey.dispatch(this);
    }
}
