/*
 * Lets setNoScroll(true) turn off ViewPager touch handling. Both touch methods then return false,
 * so the pager neither intercepts nor consumes swipes, and its children and parent get them
 * instead. With the flag false, the default, it behaves as a normal ViewPager.
 */
package com.ck101.comics.custom.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off with setNoScroll(true).
 */
public class CustomViewPager extends ViewPager {

    private boolean noScroll = false;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return !noScroll && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !noScroll && super.onTouchEvent(event);
    }
}
