/*
 * Holds the views of one ad row in a RecyclerView and exposes them as public fields, so the
 * adapter can fill in banner, icon, title, description and rating.
 */
package com.ck101.comics.custom.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ck101.comics.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class AdViewHolder extends RecyclerView.ViewHolder{
    public SimpleDraweeView adBanner;
    public SimpleDraweeView adIcon;
    public TextView adTitle;
    public TextView adDesc;
    public RatingBar adRating;

    /**
     * Each view is looked up once here. Any id missing from the inflated layout leaves its field
     * null.
     */
    public AdViewHolder(View view) {
        super(view);
        adBanner = (SimpleDraweeView) view.findViewById(R.id.reader_ad_banner);
        adIcon = (SimpleDraweeView) view.findViewById(R.id.reader_ad_icon);
        adTitle = (TextView) view.findViewById(R.id.reader_ad_title);
        adDesc = (TextView) view.findViewById(R.id.reader_ad_desc);
        adRating = (RatingBar) view.findViewById(R.id.reader_ad_rating);
    }
}
