/*
 * A clickable button whose text colour switches between a normal colour and a pressed colour as
 * touch events arrive, while the button's own touch handling still runs so clicks are delivered.
 * TagView creates these items and sets both colours from its attributes before adding them.
 */
package com.ck101.comics.custom.ui.tags;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.view.MotionEvent;

/**
 * 標籤項目
 */
public class TagItemView extends AppCompatButton {

    private int normalTextColor;
    private int clickTextColor;

    public TagItemView(Context context) {
        super(context);
        init();
    }

    private void init() {
        this.setClickable(true);
    }

    /**
     * Stores the colour and applies it at once, so the item shows it before any touch.
     */
    public void setNormalTextColor(int normalTextColor) {
        this.normalTextColor = normalTextColor;
        this.setTextColor(normalTextColor);
    }

    /**
     * Only stored; it appears on the next press. If it is never set it stays 0, which is a fully
     * transparent text colour.
     */
    public void setClickTextColor(int clickTextColor) {
        this.clickTextColor = clickTextColor;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // DOWN and BUTTON_PRESS show the pressed colour; UP and CANCEL restore the normal one. A
        // gesture cancelled by a parent, for example a scroll, therefore still resets the colour.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                changeTextColor(true);
                break;
            case MotionEvent.ACTION_UP:
                changeTextColor(false);
                break;
            case MotionEvent.ACTION_BUTTON_PRESS:
                changeTextColor(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                changeTextColor(false);
                break;
        }
        // Passing the event on keeps the default pressed state and click dispatch, which is how
        // TagView's listener gets called.
        return super.onTouchEvent(event);
    }

    private void changeTextColor(boolean state) {
        setTextColor(state ? clickTextColor : normalTextColor);
    }
}
