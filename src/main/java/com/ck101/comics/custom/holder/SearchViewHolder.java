/*
 * Holds one search result row: thumbnail, comic name, category text and a read icon. They are
 * found once in the constructor and exposed as public fields, so the adapter can fill them on each
 * bind without repeating the lookups.
 */
package com.ck101.comics.custom.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ck101.comics.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class SearchViewHolder extends RecyclerView.ViewHolder {

    public SimpleDraweeView thumbImage;
    public TextView nameText;
    public TextView categoryText;
    public SimpleDraweeView readImage;

    public SearchViewHolder(View view) {
        super(view);
        this.thumbImage = (SimpleDraweeView) view.findViewById(R.id.list_style_search_thumb);
        this.nameText = (TextView) view.findViewById(R.id.list_style_search_comic_name);
        this.categoryText = (TextView) view.findViewById(R.id.list_style_search_comic_category);
        this.readImage = (SimpleDraweeView) view.findViewById(R.id.list_style_search_comic_read);
    }
}
