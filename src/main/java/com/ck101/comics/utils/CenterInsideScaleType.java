/*
 * Scales a child uniformly to fit inside the parent rectangle and centres it, for use as a Fresco
 * scale type.
 */
package com.ck101.comics.utils;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.facebook.drawee.drawable.ScalingUtils;

public abstract class CenterInsideScaleType implements ScalingUtils.ScaleType {
    @Override
    public Matrix getTransform(Matrix outTransform, Rect parentRect, int childWidth, int childHeight,
                       float focusX, float focusY) {

        float scaleX = (float) parentRect.width() / childWidth;
        float scaleY = (float) parentRect.height() / childHeight;
        // A 200x200 child in a 1000x500 parent gets a scale of 2.5 and is drawn at 500x500,
        // shifted 250 to the right; the offsets are truncated after subtracting 0.5.
        float scale = Math.min(scaleX, scaleY);

        float dx = parentRect.left + (parentRect.width() - childWidth*scale) * 0.5f;
        float dy = parentRect.top + (parentRect.height() - childHeight*scale) * 0.5f;

        outTransform.setScale(scale, scale);
        outTransform.postTranslate((int) (dx - 0.5f), (int) (dy - 0.5f));

        return outTransform;
    }
}
