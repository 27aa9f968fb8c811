/*
 * Scroller that multiplies each five-argument startScroll duration by a settable factor, 1.0 by
 * default, truncating to int; a factor of 2.0 turns 250 ms into 500 ms.
 */
package com.ck101.comics.custom.ui;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ScaledScroller extends Scroller {
    private double scaleFactor = 1.0F;

    public ScaledScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setScaleFactor(double factor) {
        this.scaleFactor = factor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, (int) (duration * this.scaleFactor));
    }
}
