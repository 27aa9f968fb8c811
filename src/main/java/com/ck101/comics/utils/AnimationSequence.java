/*
 * Plays a chain of steps on one view, one after another. A step is an Animation to run on the
 * view, an Integer delay in milliseconds or a Runnable to execute. start hands the first step to
 * playStep, which posts the work to the main looper and, when the step is done, passes on the step
 * at the next list position. After the last step the optional end action runs, and when that last
 * step is an animation the sequence also drops its references.
 */
package com.ck101.comics.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;

import java.util.ArrayList;

public class AnimationSequence {

    /**
     * Steps have mixed types. playStep finds a step's position again with indexOf, which matches
     * by equals, so two equal Integer delays would both resolve to the first one's index.
     */
    private ArrayList<Object> steps = new ArrayList<>();

    private View view;

    private Runnable endAction;

    public AnimationSequence(View view, Animation anim) {

        if (view == null) {
            throw new NullPointerException("Parameter 'view' cannot be null");
        }

        if (anim == null) {
            throw new NullPointerException("Parameter 'anim' cannot be null");
        }

        this.view = view;
        steps.add(anim);
    }

    public AnimationSequence setEndAction(Runnable runnable) {
        endAction = runnable;
        return this;
    }

    public void start() {

        if (steps.size() == 0) {
            return;
        }

        Object firstStep = steps.get(0);
        playStep(firstStep);
    }

    private void playStep(final Object step) {

        // Every step runs as a later main-looper message, so view animations start on the UI
        // thread whichever thread called start.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                final int currentIndex = steps.indexOf(step);

                // play an animation object
                if (Animation.class.isInstance(step)) {

                    Animation anim = (Animation) step;

                    // Not the last step: the listener plays the next step once this animation
                    // ends.
                    if (currentIndex < steps.size()-1) {
                        anim.setAnimationListener(createStepListener(steps.get(currentIndex + 1)));
                        view.startAnimation(anim);

                    } else {
                        // Last step: the listener runs the end action and then releases the
                        // sequence; the end action is read here, so it must be set before start.
                        anim.setAnimationListener(createEndListener(endAction));
                        view.startAnimation(anim);
                    }

                // delay a period of time
                } else if (Integer.class.isInstance(step)) {

                    final Integer delay = (Integer) step;

                    if (currentIndex < steps.size() - 1) {
                        // The Integer is waited out in milliseconds before the next step is
                        // played.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                playStep(steps.get(currentIndex + 1));
                            }
                        }, delay);

                    } else {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (endAction != null) {
                                    endAction.run();
                                }
                            }
                        }, delay);
                    }

                // run some code
                } else if (Runnable.class.isInstance(step)) {

                    Runnable runnable = (Runnable)step;

                    if (currentIndex < steps.size()-1) {
                        // The runnable runs synchronously inside this message, and the next step
                        // is posted as a new message.
                        runnable.run();
                        playStep(steps.get(currentIndex+1));

                    } else {
                        runnable.run();
                        if (endAction != null) {
                            endAction.run();
                        }
                    }
                }
            }
        });
    }

    private Animation.AnimationListener createStepListener(final Object step) {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                playStep(step);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
    }

    private Animation.AnimationListener createEndListener(final Runnable end) {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The end action and release are posted so they happen after the animation's end
                // callback has returned.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (end != null) {
                            end.run();
                        }
                        release();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
    }

    /**
     * Drops the step list, view and end action so they can be collected; start must not be called
     * afterwards, because steps is then null.
     */
    private void release() {

        if (steps != null) {
            steps.clear();
            steps = null;
        }

        endAction = null;
        view = null;
    }
}
