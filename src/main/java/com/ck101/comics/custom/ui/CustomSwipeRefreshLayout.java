/*
 * Lays out a PullHeaderView sized to the refresh distance and one content view, and shifts both
 * down by a touch-driven offset. Touches are intercepted only for a downward move past the touch
 * slop while no visible view in the content tree can scroll up. That move is halved into the
 * offset, and the state goes through idle, pulling, releaseToRefresh and refreshing, with each
 * change reported to the header. On release the offset either animates to the refresh distance and
 * fires the OnRefreshListener, or animates back to 0. While refreshing, this layout ignores all
 * touches.
 */
package com.ck101.comics.custom.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pull-to-refresh container for one scrolling child. Pulling the child down while it is at its
 * top shows a PullHeaderView above it; releasing past the refresh distance starts a refresh,
 * which lasts until finishRefresh() is called.
 */
public class CustomSwipeRefreshLayout extends ViewGroup {

    /**
     * Pull distance in pixels (after the drag resistance) needed to start a refresh.
     */
    private static final int REFRESH_DISTANCE = 180;
    /**
     * Length in milliseconds of every offset animation, both back to 0 and up to the refresh
     * distance.
     */
    private static final int RETURN_DURATION = 200;

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Told about every state change; the header implements it.
     */
    public interface RefreshListener {
        void onRefreshStateChanged(RefreshState last, RefreshState now);
    }

    public enum RefreshState {
        /**
         * These numbers are only returned by getValue(); the layout itself compares the constants.
         */
        idle(0), pulling(1), releaseToRefresh(2), refreshing(3);

        private final int value;

        RefreshState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private PullHeaderView header;
    private RefreshListener stateListener;
    private OnRefreshListener refreshListener;
    private RefreshState state = RefreshState.idle;
    /**
     * Pixels by which the header and content are pushed down; read in onLayout.
     */
    private int offset = 0;
    private int touchSlop;
    /**
     * Y of the down event, then moved to where a drag starts, so the offset counts from that point
     * and not from the first touch.
     */
    private float downY;
    private boolean dragging = false;
    private ValueAnimator offsetAnimator;

    public CustomSwipeRefreshLayout(Context context) {
        super(context);
        init();
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        if (isInEditMode()) {
            return;
        }
        // Added at index 0; getContent() skips only this child.
        header = new PullHeaderView(getContext(), "下拉更新", "更新中…");
        stateListener = header;
        addView(header, 0);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * Ends a running refresh and slides the content back up.
     */
    public void finishRefresh() {
        dragging = false;
        setState(RefreshState.idle);
        animateOffsetTo(0);
    }

    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != header) {
                return getChildAt(i);
            }
        }
        return null;
    }

    /**
     * True when the view or any visible descendant can still scroll toward its top, so a nested
     * list that is scrolled down blocks the pull even if its parent is at its top.
     */
    private boolean canScrollUp(View view) {
        if (view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScrollUp(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private void setState(RefreshState newState) {
        // Calls with the same state are dropped, so the header hears one change instead of one per
        // move event.
        if (state == newState) {
            return;
        }
        RefreshState last = state;
        state = newState;
        if (stateListener != null) {
            stateListener.onRefreshStateChanged(last, newState);
        }
    }

    private void setOffset(int newOffset) {
        offset = newOffset;
        requestLayout();
    }

    private void animateOffsetTo(int target) {
        // Cancelling the running animation stops two animators from writing the offset at once,
        // for example when finishRefresh() comes while the move to the refresh distance is still
        // running.
        if (offsetAnimator != null) {
            offsetAnimator.cancel();
        }
        offsetAnimator = ValueAnimator.ofInt(offset, target);
        offsetAnimator.setDuration(RETURN_DURATION);
        offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        offsetAnimator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        View content = getContent();
        if (!isEnabled() || state == RefreshState.refreshing || content == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Example with a touch slop of 8: a move from y 100 to 110 with the content at its
                // top starts the drag, and after that the events go to onTouchEvent.
                if (!dragging && event.getY() - downY > touchSlop && !canScrollUp(content)) {
                    dragging = true;
                    downY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || state == RefreshState.refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                // Taking the down event keeps the gesture here when no child consumes it.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && event.getY() - downY > touchSlop && getContent() != null
                        && !canScrollUp(getContent())) {
                    dragging = true;
                    downY = event.getY();
                }
                if (dragging) {
                    // Half of the finger movement, so the pull feels resisted.
                    int pulled = (int) Math.max(0, (event.getY() - downY) / 2);
                    setOffset(pulled);
                    setState(pulled >= REFRESH_DISTANCE ? RefreshState.releaseToRefresh : RefreshState.pulling);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (state == RefreshState.releaseToRefresh) {
                        setState(RefreshState.refreshing);
                        // The header stays fully shown, 180 px tall, until finishRefresh().
                        animateOffsetTo(REFRESH_DISTANCE);
                        if (refreshListener != null) {
                            refreshListener.onRefresh();
                        }
                    } else {
                        setState(RefreshState.idle);
                        animateOffsetTo(0);
                    }
                }
                return true;
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The header gets exactly the refresh distance, so at the full refresh offset it fills
            // the gap above the content. The content gets the full height inside the padding.
            int childHeight = child == header ? REFRESH_DISTANCE : height - getPaddingTop() - getPaddingBottom();
            child.measure(MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(childHeight, 0), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop() + offset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == header) {
                // The header sits right above the content's top, so at offset 0 it lies outside
                // the padded area and comes into view as the offset grows.
                child.layout(left, top - child.getMeasuredHeight(), left + child.getMeasuredWidth(), top);
            } else {
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }
    }
}
