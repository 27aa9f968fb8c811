/*
 * Holds one section block of a list: a title with image, a "more" label with its tappable area and
 * icon, and a grid for the section's items. The constructor looks each view up once, and binding
 * and click handling are left to code that uses these public fields.
 */
package com.ck101.comics.custom.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ck101.comics.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class SectionViewHolder  extends RecyclerView.ViewHolder {

    public GridView sectionGrid;
    public TextView titleText;
    public TextView moreText;
    public SimpleDraweeView titleImage;
    public View moreArea;
    public SimpleDraweeView moreIcon;

    public SectionViewHolder(View itemView) {
        super(itemView);
        titleImage = (SimpleDraweeView) itemView.findViewById(R.id.section_title_image);
        titleText = (TextView) itemView.findViewById(R.id.section_title);
        moreText = (TextView) itemView.findViewById(R.id.section_more);
        moreArea = itemView.findViewById(R.id.section_more_area);
        sectionGrid = (GridView) itemView.findViewById(R.id.section_grid);
        moreIcon = (SimpleDraweeView) itemView.findViewById(R.id.section_more_image_icon);
    }
}
