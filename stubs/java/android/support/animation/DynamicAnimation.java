// Stand-in for support-dynamic-animation 28.0.0 (not served by Maven Central): android.support.animation.DynamicAnimation.
package android.support.animation;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * An animation of one view property; subclasses move it and call {@link #endAnimation}.
 */
public abstract class DynamicAnimation<T extends DynamicAnimation<T>> {

    /** A float property of a view. */
    public abstract static class ViewProperty {

        abstract void setValue(View view, float value);

        abstract float getValue(View view);
    }

    /**
     * TRANSLATION_Y is the only property defined in this stub; the support library's
     * DynamicAnimation also offers others, such as TRANSLATION_X, SCALE_X, ROTATION and ALPHA.
     */
    public static final ViewProperty TRANSLATION_Y = new ViewProperty() {
        @Override
        void setValue(View view, float value) {
            view.setTranslationY(value);
        }

        @Override
        float getValue(View view) {
            return view.getTranslationY();
        }
    };

    public interface OnAnimationEndListener {
        void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity);
    }

    private final List<OnAnimationEndListener> endListeners = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public T addEndListener(OnAnimationEndListener listener) {
        if (!endListeners.contains(listener)) {
            endListeners.add(listener);
        }
        return (T) this;
    }

    void endAnimation(boolean canceled, float value, float velocity) {
        for (OnAnimationEndListener listener : new ArrayList<>(endListeners)) {
            listener.onAnimationEnd(this, canceled, value, velocity);
        }
    }
}
