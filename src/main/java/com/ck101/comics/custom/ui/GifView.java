/*
 * Plays a frame animation through the view's own message queue. addFrame builds an ordered list of
 * drawable ids. startFrames shows the first frame and schedules frameTask, which then advances the
 * index, sets the image and reposts itself every period milliseconds until stopFrames removes it.
 */
package com.ck101.comics.custom.ui;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Image that cycles through the added drawable frames, showing each for one period.
 */
public class GifView extends AppCompatImageView {

    private List<Integer> frames = new ArrayList<>();
    private int period = 100;
    private int frameIndex = 0;

    private Runnable frameTask = new Runnable() {
        @Override
        public void run() {
            if (frames.isEmpty()) {
                return;
            }
            // Wraps to 0 after the last frame; with three frames the index runs 0, 1, 2, 0.
            frameIndex = (frameIndex + 1) % frames.size();
            setImageResource(frames.get(frameIndex));
            postDelayed(this, period);
        }
    };

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addFrame(@DrawableRes int resId) {
        frames.add(resId);
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public void startFrames() {
        // Removing any pending task first keeps a second start from running two loops at once.
        removeCallbacks(frameTask);
        if (frames.isEmpty()) {
            return;
        }
        frameIndex = 0;
        setImageResource(frames.get(0));
        postDelayed(frameTask, period);
    }

    public void stopFrames() {
        removeCallbacks(frameTask);
    }
}
