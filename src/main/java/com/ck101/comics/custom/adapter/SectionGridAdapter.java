/*
 * Backs a grid of comic cells mixed with native ad campaigns. The items list holds both ObjComic
 * and Campaign entries, and it is appended to through addItems and reset by clear. getView
 * inflates or reuses a cell. For a comic it fills the cell according to the tag type given at
 * construction. For a campaign it fills the cell and registers it with the native ad handler
 * created in the constructor. Tapping a comic thumbnail pushes a ComicIntroFragment carrying the
 * comic id onto the activity's back stack, and binding the cell ten from the end asks the listener
 * to load more.
 */
package com.ck101.comics.custom.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ck101.comics.MainFrameActivity;
import com.ck101.comics.R;
import com.ck101.comics.data.object.ObjComic;
import com.ck101.comics.fragment.ComicIntroFragment;
import com.ck101.comics.utils.ComicHelper;
import com.ck101.comics.utils.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.MvNativeHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SectionGridAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds ObjComic and Campaign objects; any other object leaves its cell as it was inflated or
     * last bound.
     */
    private ArrayList<Object>items = new ArrayList<>();
    private ExpandableSectionAdapter.OnLoadMoreListener listener;
    private MvNativeHandler nativeHandler;
    private ComicHelper.tagType tagType;

    public SectionGridAdapter(Context context, ComicHelper.tagType tagType, ExpandableSectionAdapter.OnLoadMoreListener listener) {
        this.context = context;
        this.tagType = tagType;
        this.listener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The native handler is created here, before any cell is bound, because getView registers
        // campaign cells with it.
        loadNativeAd();
    }

    private void loadNativeAd() {
        Map<String, Object> properties = MvNativeHandler.getNativeProperties("YOUR_MOBVISTA_UNIT_ID");
        nativeHandler = new MvNativeHandler(properties, context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null) {
            // The item layout is inflated with a null parent, so its root layout params are not
            // applied; the holder caches the seven views so that reuse skips the lookups.
            convertView = inflater.inflate(R.layout.component_section_grid_item, null);
            holder = new ViewHolder();
            holder.thumbnail = (SimpleDraweeView)convertView.findViewById(R.id.section_grid_item);
            holder.nameView = (TextView)convertView.findViewById(R.id.section_grid_name);
            holder.eyeball = (SimpleDraweeView) convertView.findViewById(R.id.section_grid_eyeball);
            holder.updateView = (TextView)convertView.findViewById(R.id.section_grid_update);
            holder.volsView = (TextView)convertView.findViewById(R.id.section_update_vols);
            holder.categoryView = (TextView)convertView.findViewById(R.id.section_category);
            holder.rankIcon = (TextView)convertView.findViewById(R.id.section_rank_icon);
            convertView.setTag(holder);
        } else {
            // A recycled cell keeps the visibility, text colour and listeners set by its previous
            // item; each branch below changes only the views it touches.
            holder = (ViewHolder) convertView.getTag();
        }

        if(items.get(position) instanceof ObjComic) {
            final ObjComic comic = (ObjComic) items.get(position);
            holder.thumbnail.setImageURI(ImageLoader.resourceUri(R.drawable.img_comic_placeholder));
            holder.thumbnail.setImageURI(ImageLoader.toUri(comic.getThumb_url()));
            holder.nameView.setText(comic.getComic_name());
            // The tag type picks the secondary views: cate shows the category, rank the 7-day hits
            // and a badge, vol the update time and last volume, and adult the update time in its
            // own colour.
            switch (tagType) {
                case cate:
                    holder.volsView.setVisibility(View.GONE);
                    holder.categoryView.setVisibility(View.VISIBLE);
                    holder.categoryView.setText(comic.getComic_cate());
                    break;

                case rank:
                    holder.eyeball.setVisibility(View.VISIBLE);
                    holder.updateView.setText(comic.getComic_hits_7days());
                    holder.updateView.setTextColor(ContextCompat.getColor(context, R.color.selectedDot));
                    holder.volsView.setVisibility(View.GONE);
                    // Only the first three positions get a rank badge; a reused cell drops its own.
                    if(position < 3) {
                        holder.rankIcon.setVisibility(View.VISIBLE);
                        // Appending an empty string gives a 1-based label: position 0 shows 1, and
                        // position 2 shows 3.
                        holder.rankIcon.setText(position + 1 + "");
                    } else {
                        holder.rankIcon.setVisibility(View.GONE);
                    }
                    break;
                case vol:
                    holder.updateView.setText(comic.getUpdate_datetime());
                    // Joins the last volume and the label for its volume type with no separator.
                    holder.volsView.setText(String.format("%s%s", comic.getLast_vol(), ComicHelper.getTagLabel(comic.getLast_vol_type())));
                    break;
                case adult:
                    holder.updateView.setText(comic.getUpdate_datetime());
                    holder.updateView.setTextColor(ContextCompat.getColor(context, R.color.homeSectionCpiDateColor));
                    holder.volsView.setVisibility(View.GONE);
                    break;
            }

            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast relies on the cell having been inflated with a MainFrameActivity
                    // context; any other context throws ClassCastException.
                    MainFrameActivity mainFrameActivity = (MainFrameActivity) v.getContext();

                    ComicIntroFragment fragment = new ComicIntroFragment();
                    Bundle bundle = new Bundle();
                    // The comic is captured as final by the listener, and its id travels under the
                    // COMIC_ID key.
                    bundle.putInt("COMIC_ID", comic.getComic_id());
                    fragment.setArguments(bundle);

                    // Using add rather than replace keeps the current fragment underneath, and
                    // addToBackStack lets Back pop the intro page.
                    mainFrameActivity.getSupportFragmentManager()
                            .beginTransaction()
                            .add(R.id.fragments_container, fragment)
                            .addToBackStack(null)
                            .commit();

                }
            });
        } else if (items.get(position) instanceof Campaign) {
            Campaign campaign = (Campaign) items.get(position);
            holder.thumbnail.setImageURI(ImageLoader.toUri(campaign.getIconUrl()));
            holder.nameView.setText(campaign.getAppName());
            holder.updateView.setText(campaign.getAppDesc());
            // The whole cell is registered with the campaign, and so is the thumbnail, which keeps
            // the listener of a comic that the cell showed before.
            nativeHandler.registerView(convertView, campaign);
            nativeHandler.registerView(holder.thumbnail, campaign);
            // where the ad label goes depends on the tag type's ordinal
            switch (tagType.ordinal()) {
                // Ordinals 0 and 3 put the ad label in the category view and ordinal 1 puts it in
                // the volume view; any other ordinal leaves both views unchanged.
                case 0:
                case 3:
                    holder.volsView.setVisibility(View.GONE);
                    holder.categoryView.setVisibility(View.VISIBLE);
                    holder.categoryView.setText("廣告");
                    break;
                case 1:
                    holder.volsView.setText("廣告");
                    break;
            }
        }

        // Load-more fires only when the bound position is exactly ten before the end: with 40
        // items, binding position 30 triggers it. It fires again if that cell is bound again
        // before more items arrive.
        if (getCount() == position+10) {
            if (listener != null) {
                listener.onLoadMore(position);
            }
        }

        return convertView;
    }

    public void addItems(List<?> items) {
        // Appends items without any duplicate check and then redraws the grid.
        this.items.addAll(items);
        notifyDataSetChanged();
    }


    public void clear() {
        // Swaps in a new empty list and redraws, so the load-more check then works from the new
        // count.
        this.items = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Caches one cell's views and is stored as that cell's tag.
     */
    private class ViewHolder {
        SimpleDraweeView thumbnail;
        SimpleDraweeView eyeball;
        TextView nameView;
        TextView updateView;
        TextView volsView;
        TextView categoryView;
        TextView rankIcon;
    }




}
