// Stand-in for support-dynamic-animation 28.0.0 (not served by Maven Central): android.support.animation.SpringAnimation.
package android.support.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Moves a view property from its current value to the final position along the spring's curve,
 * driven by a ValueAnimator, then tells the end listeners.
 */
public final class SpringAnimation extends DynamicAnimation<SpringAnimation> {

    private final View view;
    private final ViewProperty property;
    private final SpringForce spring;
    private ValueAnimator animator;

    public SpringAnimation(View view, ViewProperty property, float finalPosition) {
        this.view = view;
        this.property = property;
        this.spring = new SpringForce(finalPosition);
    }

    public SpringForce getSpring() {
        return spring;
    }

    /**
     * Does nothing while the animation runs.
     */
    public void start() {
        // Unlike the library, no main-thread check is made here.
        if (animator != null) {
            return;
        }
        final float start = property.getValue(view);
        final float end = spring.getFinalPosition();
        final double seconds = spring.settleSeconds();
        // The motion is fixed up front as one ValueAnimator of settleSeconds length, whereas the
        // library steps the spring physics each frame until it settles.
        animator = ValueAnimator.ofFloat(0F, 1F);
        animator.setDuration((long) (seconds * 1000));
        animator.setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                return input >= 1F ? 1F : (float) spring.fraction(input * seconds);
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                property.setValue(view, start + (end - start) * (Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
                endAnimation(false, property.getValue(view), 0F);
            }
        });
        animator.start();
    }
}
