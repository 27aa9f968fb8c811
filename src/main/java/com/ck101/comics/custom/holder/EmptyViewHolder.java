/*
 * Holds a row view with nothing to look up, for rows that only need a placeholder.
 */
package com.ck101.comics.custom.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class EmptyViewHolder extends RecyclerView.ViewHolder {
    public EmptyViewHolder(View view) {
        super(view);
    }
}
