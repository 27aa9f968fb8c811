/*
 * Holds one comic page in the reader list: the page image and a loading animation view. Both are
 * looked up once in the constructor and left public, so the binding code can show one or the
 * other.
 */
package com.ck101.comics.custom.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ck101.comics.R;
import com.ck101.comics.custom.ui.LoadingGifView;
import com.facebook.drawee.view.SimpleDraweeView;

public class ReaderPageViewHolder extends RecyclerView.ViewHolder {

    public SimpleDraweeView pageImage;
    public LoadingGifView loadingView;

    public ReaderPageViewHolder(View itemView) {
        super(itemView);
        this.pageImage = (SimpleDraweeView) itemView.findViewById(R.id.comic_reader);
        this.loadingView = (LoadingGifView) itemView.findViewById(R.id.comic_reader_loading);
    }
}
