// Stand-in for the qbw expandable adapter (com.qbw.recyclerview:expandableadapter, not served by Maven Central): StickyLayout.
package com.qbw.recyclerview.expandable;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps a RecyclerView and keeps the group of the first visible item pinned at its top (or left)
 * edge, pushed away by the next group as it arrives. The RecyclerView's adapter, set before
 * init, tells through StickyListener which positions are groups and makes their sticky views.
 */
public class StickyLayout extends FrameLayout {

    public interface StickyListener {

        boolean isPostionGroup(int adapterPosition);

        boolean isPostionGroupChild(int adapterPosition);

        /**
         * @return {left, right} margins of the sticky view, or null for none
         */
        int[] getStickyGroupViewHolderHorizontalMargin(int viewType);

        RecyclerView.ViewHolder onCreateStickyGroupViewHolder(int viewType, ViewGroup parent);

        void onBindStickyGroupViewHolder(int adapterPosition, int groupPosition, RecyclerView.ViewHolder holder);

        int getStickyGroupViewHolderHeight(int viewType);
    }

    private final SparseArray<RecyclerView.ViewHolder> stickyHolders = new SparseArray<>();
    private RecyclerView recyclerView;
    private boolean vertical;
    private View stickyView;
    /** The adapter position of the group last bound to the sticky view. */
    private int boundPosition = RecyclerView.NO_POSITION;

    public StickyLayout(Context context) {
        super(context);
    }

    public StickyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param vertical whether the list scrolls vertically
     */
    public void init(boolean vertical) {
        this.vertical = vertical;
        for (int i = 0; i < getChildCount() && recyclerView == null; i++) {
            if (getChildAt(i) instanceof RecyclerView) {
                recyclerView = (RecyclerView) getChildAt(i);
            }
        }
        if (recyclerView == null) {
            throw new IllegalStateException("StickyLayout needs a RecyclerView child");
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                updateSticky();
            }
        });
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    post(StickyLayout.this::updateSticky);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    post(StickyLayout.this::updateSticky);
                }
            });
        }
    }

    private void updateSticky() {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        View first = recyclerView.getChildCount() > 0 ? recyclerView.getChildAt(0) : null;
        int firstPosition = first != null ? recyclerView.getChildAdapterPosition(first) : RecyclerView.NO_POSITION;
        if (!(adapter instanceof StickyListener) || firstPosition == RecyclerView.NO_POSITION) {
            showSticky(null);
            return;
        }
        StickyListener listener = (StickyListener) adapter;
        int groupAdapterPosition = firstPosition;
        while (groupAdapterPosition >= 0 && !listener.isPostionGroup(groupAdapterPosition)) {
            groupAdapterPosition--;
        }
        if (groupAdapterPosition < 0 || (groupAdapterPosition != firstPosition && !listener.isPostionGroupChild(firstPosition))) {
            showSticky(null);
            return;
        }
        int viewType = adapter.getItemViewType(groupAdapterPosition);
        RecyclerView.ViewHolder holder = stickyHolders.get(viewType);
        boolean created = holder == null;
        if (created) {
            holder = listener.onCreateStickyGroupViewHolder(viewType, this);
            if (holder == null) {
                showSticky(null);
                return;
            }
            int[] margin = listener.getStickyGroupViewHolderHorizontalMargin(viewType);
            LayoutParams params = new LayoutParams(vertical ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT,
                    vertical ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT);
            if (margin != null) {
                params.leftMargin = margin[0];
                params.rightMargin = margin[1];
            }
            holder.itemView.setLayoutParams(params);
            stickyHolders.put(viewType, holder);
        }
        int groupPosition = 0;
        for (int p = 0; p < groupAdapterPosition; p++) {
            if (listener.isPostionGroup(p)) {
                groupPosition++;
            }
        }
        // bound again only when another group comes to the top, not on every scroll or refill
        if (created || groupAdapterPosition != boundPosition) {
            listener.onBindStickyGroupViewHolder(groupAdapterPosition, groupPosition, holder);
            boundPosition = groupAdapterPosition;
        }
        showSticky(holder.itemView);

        // the next group pushes the sticky view out as it reaches it
        float offset = 0;
        int size = listener.getStickyGroupViewHolderHeight(viewType);
        for (int i = 1; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            int position = recyclerView.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && listener.isPostionGroup(position)) {
                int start = vertical ? child.getTop() : child.getLeft();
                offset = Math.min(0, start - size);
                break;
            }
        }
        if (vertical) {
            stickyView.setTranslationY(offset);
        } else {
            stickyView.setTranslationX(offset);
        }
    }

    private void showSticky(View view) {
        if (stickyView == view) {
            return;
        }
        if (stickyView != null) {
            removeView(stickyView);
        }
        stickyView = view;
        if (view != null) {
            addView(view);
        }
    }
}
