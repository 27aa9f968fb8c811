package com.ck101.comics.custom.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * Single-line title that scrolls as a marquee while it is selected, whether or not it has focus.
 */
public class CustomMarqueeText extends AppCompatTextView {

    public CustomMarqueeText(Context context) {
        super(context);
        init();
    }

    public CustomMarqueeText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
