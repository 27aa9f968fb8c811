/*
 * Adds a top gap of spacing pixels above every RecyclerView item except adapter positions 0 and 1,
 * and leaves the other sides unchanged. For example, spacing 8 puts 8px above items 2, 3 and so
 * on, while the first two items sit flush.
 */
package com.ck101.comics.custom.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 設置相對距離
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public SpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //除了位置0和1以外的项目都设一个顶部的间距
        if (parent.getChildAdapterPosition(view) != 1 && parent.getChildAdapterPosition(view) != 0) {
            outRect.top = spacing;
        }
    }
}
