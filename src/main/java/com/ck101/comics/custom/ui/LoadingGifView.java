/*
 * Draws its own spinner. stepTask adds 30 degrees to the start angle, asks for a redraw and
 * reposts itself every period milliseconds. onDraw paints a 270-degree arc from that angle inside
 * the largest centred square that fits within the padding.
 */
package com.ck101.comics.custom.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading indicator: a grey arc that turns one step each period while started. start() shows the
 * view, stop() and hide() remove it from the layout.
 */
public class LoadingGifView extends View {

    private static final int STEP_DEGREES = 30;

    private int period = 40;
    private int angle = 0;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF arcBounds = new RectF();

    private Runnable stepTask = new Runnable() {
        @Override
        public void run() {
            // The angle cycles through twelve positions, 0, 30, …, 330, then back to 0.
            angle = (angle + STEP_DEGREES) % 360;
            invalidate();
            postDelayed(this, period);
        }
    };

    public LoadingGifView(Context context) {
        super(context);
        init();
    }

    public LoadingGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.GRAY);
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public void start() {
        setVisibility(VISIBLE);
        // Clears a pending step so that repeated start calls keep only one loop.
        removeCallbacks(stepTask);
        postDelayed(stepTask, period);
    }

    public void stop() {
        removeCallbacks(stepTask);
        setVisibility(GONE);
    }

    public void hide() {
        stop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // A view with no room inside its padding draws nothing.
        if (size <= 0) {
            return;
        }
        // The stroke is an eighth of the side. With a 48 px square it is 6 px, and the bounds are
        // inset by half of it, 3 px on each side, so the rounded stroke stays inside the square.
        float stroke = size / 8f;
        paint.setStrokeWidth(stroke);
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        arcBounds.set(left + stroke / 2, top + stroke / 2, left + size - stroke / 2, top + size - stroke / 2);
        canvas.drawArc(arcBounds, angle, 270, false, paint);
    }
}
