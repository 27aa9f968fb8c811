/*
 * A generic base for RecyclerView holders. It receives or inflates the row view, keeps the
 * context, and calls the subclass's initViews once before any bind call.
 */
package com.ck101.comics.custom.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder{

    private Context context;

    public BaseViewHolder(Context context ,View view) {
        super(view);
        this.context = context;
        // initViews runs inside this super constructor, before any subclass field initializer or
        // constructor body, so a subclass may rely only on itemView there.
        initViews();
    }

    /**
     * Inflates with attachToRoot false, because RecyclerView attaches the row itself.
     */
    public BaseViewHolder(Context context , int layoutId , ViewGroup viewGroup) {
        this(context ,LayoutInflater.from(context).inflate(layoutId , viewGroup , false));
    }

    public abstract void initViews();

    public abstract void bind(int position , T item , int type);
}
