/*
 * A button that swaps between a normal and a pressed background resource and moves its content 9
 * px down while touched. The backgrounds come from the OffsetButton styled attributes or from the
 * two setters. applyBackground sets the normal background and adds pressOffset to the bottom
 * padding.
 */
package com.ck101.comics.custom.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ck101.comics.R;

public class CKCustomOffsetButton extends AppCompatButton {
    private int normalBackground;
    private int pressedBackground;
    /**
     * Each applyBackground call adds this to the bottom padding; the setters zero it first, so
     * they change a background without adding more padding.
     */
    private int pressOffset = 20;

    public CKCustomOffsetButton(Context context) {
        super(context);
        // With no attributes both backgrounds stay 0, so this sets no background and only adds 20
        // px of bottom padding.
        applyBackground();
    }

    public CKCustomOffsetButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0);
        applyBackground();
    }

    public CKCustomOffsetButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, defStyle);
        applyBackground();
    }

    private void readAttributes(AttributeSet attrs, int defStyle) {
        if (attrs == null) {
            return;
        }
        TypedArray typedArray =
                getContext()
                        .getTheme()
                        .obtainStyledAttributes(
                                attrs, R.styleable.OffsetButton, defStyle, 0);
        // A missing attribute gives 0, which means no background.
        normalBackground = typedArray.getResourceId(R.styleable.OffsetButton_offsetBackgroundNormal,0);
        pressedBackground = typedArray.getResourceId(R.styleable.OffsetButton_offsetBackgroundPressed, 0);
        typedArray.recycle();
    }

    private void applyBackground() {
        setBackgroundResource(normalBackground);
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom()+pressOffset);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super runs first so click and pressed-state handling still work; the method then returns
        // true for every touch event, whatever super decided.
        super.onTouchEvent(event);
        if(event.getAction() == MotionEvent.ACTION_UP){
            setBackgroundResource(normalBackground);
            // UP and CANCEL undo the shift from DOWN by moving 9 px of padding from the top back
            // to the bottom, which keeps the total height the same.
            setPadding(getPaddingLeft(), getPaddingTop()-9, getPaddingRight(), getPaddingBottom()+9);
        }else if( event.getAction() == MotionEvent.ACTION_CANCEL){
            setBackgroundResource(normalBackground);
            setPadding(getPaddingLeft(), getPaddingTop()-9, getPaddingRight(), getPaddingBottom()+9);
        }else if(event.getAction() == MotionEvent.ACTION_DOWN){
            setBackgroundResource(pressedBackground);
            // DOWN moves 9 px of padding from the bottom to the top, which pushes the content
            // down.
            setPadding(getPaddingLeft(), getPaddingTop()+9, getPaddingRight(), getPaddingBottom()-9);
        }
        return true;
    }

    public void setBackgroundNormal(int background){
        this.normalBackground = background;
        pressOffset = 0;
        applyBackground();
    }

    public void setBackgroundPressed(int background){
        this.pressedBackground = background;
        pressOffset = 0;
        applyBackground();
    }
}
