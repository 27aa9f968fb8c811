/*
 * Shows comic categories, each with a round thumbnail and a name. Tapping a category sends an
 * analytics event and opens a ComicListFragment for that category on top of the current screen.
 * setCategories uses the given list as-is. Each getView call produces a freshly inflated item
 * view. The context must be a MainFrameActivity, because the click handler casts it.
 */
package com.ck101.comics.custom.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ck101.comics.MainFrameActivity;
import com.ck101.comics.R;
import com.ck101.comics.data.object.ObjComicCategory;
import com.ck101.comics.fragment.ComicListFragment;
import com.ck101.comics.utils.AnalyticsHelper;
import com.ck101.comics.utils.ComicHelper;
import com.ck101.comics.utils.ImageLoader;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts empty, so getCount is 0 until setCategories is called.
     */
    private List<ObjComicCategory> categories = new ArrayList<>();

    public CategoryAdapter(Context c) {
        this.context = c;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.categories.size();
    }

    @Override
    public Object getItem(int position) {
        return this.categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Binds data only when convertView is null. A recycled view is built again for its new
     * position, so it never keeps the image, name and click listener of another category.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View sortItem = null;

        if (convertView == null) {
            // This placeholder is replaced by the inflated view before the method returns.
            sortItem = new View(this.context);
            View view = this.inflater.inflate(R.layout.component_sort_item, null);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured here stays valid because every getView call builds a
                    // new view and a new listener.
                    AnalyticsHelper.sendEvent("Block", "click", CategoryAdapter.this.categories.get(position).getGa_label());
                    MainFrameActivity mainFrameActivity = (MainFrameActivity) CategoryAdapter.this.context;

                    ComicListFragment comicListFragment = new ComicListFragment();

                    Bundle bundle = new Bundle();
                    bundle.putString("TITLE_NAME", CategoryAdapter.this.categories.get(position).getCate_name());
                    bundle.putInt("CATE_ID", CategoryAdapter.this.categories.get(position).getCate_id());
                    bundle.putSerializable("TAG_TYPE", ComicHelper.tagType.cate);

                    comicListFragment.setArguments(bundle);

                    // The fragment is added rather than replaced, so the category screen stays
                    // underneath. addToBackStack lets Back remove the list and return here.
                    mainFrameActivity.getSupportFragmentManager()
                            .beginTransaction()
                            .add(R.id.first_fragments_container, comicListFragment)
                            .addToBackStack(null).commit();

                }
            });


            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.sort_item_img);
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(5);
            // Round-as-circle takes over from the 5-pixel corner radius, so the thumbnail is drawn
            // as a circle.
            roundingParams.setRoundAsCircle(true);

            simpleDraweeView.getHierarchy().setRoundingParams(roundingParams);
            simpleDraweeView.setImageURI(ImageLoader.toUri(categories.get(position).getCate_thumb_url()));

            // Changes Fresco's global minimum log level, affecting all Fresco logging, and repeats
            // this for every item built.
            com.facebook.common.logging.FLog.setMinimumLoggingLevel(com.facebook.common.logging.FLog.VERBOSE);

            ((TextView) view.findViewById(R.id.sort_item_name)).setText(this.categories.get(position).getCate_name() + "");

            sortItem = view;
        } else {
            sortItem = getView(position, null, parent);
        }
        return sortItem;
    }

    /**
     * Keeps the given list reference rather than a copy, then redraws.
     */
    public void setCategories(List<ObjComicCategory> categories) {
        this.categories = categories;
        this.notifyDataSetChanged();
    }
}
