/*
 * Builds the comic index page: position 0 is a horizontally scrolling banner and each later
 * position is a titled section holding a grid of comics, all taken from one ObjComicIndexReturn.
 * The number of sections decides how positions map to tag types: with more than four entries
 * position 1 is the adult section and positions 2 to 4 are new volumes, ranking and new arrivals,
 * otherwise positions 1 to 3 hold those three. That mapping drives the title icon, the
 * SectionGridAdapter built for each grid and the arguments given to ComicListFragment when a
 * section's more area is tapped. setData swaps in a new index and redraws everything.
 */
package com.ck101.comics.custom.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ck101.comics.MainFrameActivity;
import com.ck101.comics.R;
import com.ck101.comics.custom.holder.BannerViewHolder;
import com.ck101.comics.custom.holder.EmptyViewHolder;
import com.ck101.comics.custom.holder.SectionViewHolder;
import com.ck101.comics.data.object.retrun.ObjComicIndexReturn;
import com.ck101.comics.fragment.ComicListFragment;
import com.ck101.comics.utils.AnalyticsHelper;
import com.ck101.comics.utils.ComicHelper;
import com.ck101.comics.utils.ImageLoader;

public class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ExpandableSectionAdapter.OnLoadMoreListener {

    private ObjComicIndexReturn data;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Replaced on each section bind, so it holds the grid adapter of the most recently bound
     * section.
     */
    private SectionGridAdapter rowAdapter;

    public SectionAdapter(Context context, ObjComicIndexReturn data) {

        this.context = context;
        this.data = data;
        this.inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Type 0 inflates the no-data layout, 1 the banner and anything else a section grid;
        // getItemViewType returns only 1 and 2.
        if (viewType == 0) {
            final View itemView = this.inflater.inflate(R.layout.layout_list_no_data, parent, false);
            return new EmptyViewHolder(itemView);
        } else if (viewType == 1) {
            final View itemView = this.inflater.inflate(R.layout.component_section_banner, parent, false);
            return new BannerViewHolder(itemView);
        } else {
            final View itemView = this.inflater.inflate(R.layout.component_section_grid, parent, false);
            return new SectionViewHolder(itemView);
        }

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        switch (getItemViewType(position)) {

            case 1:
                // A new horizontal layout manager is made for each bind because a RecyclerView
                // layout manager can be attached to only one RecyclerView; the banner items come
                // from the data entry at position 0.
                LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                ((BannerViewHolder) holder).bindBanner(
                        layoutManager,
                        new BannerPagerAdapter(this.context, this.data.getData().get(position).getBanner()));
                break;

            case 2:
                final SectionViewHolder sectionHolder = (SectionViewHolder) holder;
                sectionHolder.titleText.setText(this.data.getData().get(position).getSection_name());
                sectionHolder.moreArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {

                        // The clicked view's context must be a MainFrameActivity.
                        MainFrameActivity context = (MainFrameActivity) v.getContext();
                        ComicListFragment listFragment = new ComicListFragment();
                        Bundle data = new Bundle();
                        // The list page gets the section's name as its title and its category id.
                        data.putString("TITLE_NAME", SectionAdapter.this.data.getData().get(position).getSection_name());
                        data.putInt("CATE_ID", SectionAdapter.this.data.getData().get(position).getCate_id());

                        // The tag type follows the section order; with more than four sections an extra leading section shifts the others by one
                        if(SectionAdapter.this.data.getData().size() > 4){
                            switch (position) {
                                // The adult section sets its tag type without sending an analytics
                                // event.
                                case 1:
                                    data.putSerializable("TAG_TYPE", ComicHelper.tagType.adult);
                                    break;
                                case 2:
                                    AnalyticsHelper.sendEvent("More", "click", "H_NewUpdate");
                                    data.putSerializable("TAG_TYPE", ComicHelper.tagType.vol);
                                    break;
                                case 3:
                                    AnalyticsHelper.sendEvent("More", "click", "H_TopRanking");
                                    data.putSerializable("TAG_TYPE", ComicHelper.tagType.rank);
                                    break;
                                case 4:
                                    AnalyticsHelper.sendEvent("More", "click", "H_NewArrival");
                                    data.putSerializable("TAG_TYPE", ComicHelper.tagType.cate);
                                    break;
                            }
                        }else{
                            // Positions outside these cases put no TAG_TYPE in the bundle.
                            switch (position) {
                                case 1:
                                    AnalyticsHelper.sendEvent("More", "click", "H_NewUpdate");
                                    data.putSerializable("TAG_TYPE", ComicHelper.tagType.vol);
                                    break;
                                case 2:
                                    AnalyticsHelper.sendEvent("More", "click", "H_TopRanking");
                                    data.putSerializable("TAG_TYPE", ComicHelper.tagType.rank);
                                    break;
                                case 3:
                                    AnalyticsHelper.sendEvent("More", "click", "H_NewArrival");
                                    data.putSerializable("TAG_TYPE", ComicHelper.tagType.cate);
                                    break;
                            }
                        }

                        listFragment.setArguments(data);
                        // The list opens in first_fragments_container with a back-stack entry, so
                        // Back returns to the index.
                        context.getSupportFragmentManager().beginTransaction()
                                .add(R.id.first_fragments_container, listFragment).addToBackStack(null).commit();
                    }

                });


                if(this.data.getData().size()>4){
                    // The icon array follows the same section count and is indexed by position -
                    // 1, e.g. position 1 reads index 0; a missing entry gives resource id 0.
                    sectionHolder.titleImage.setImageURI(ImageLoader.resourceUri(
                            this.context.getResources().obtainTypedArray(R.array.section_title_icon_type2).getResourceId(position - 1, 0)
                    ));
                    // Each grid gets a new SectionGridAdapter for its tag type, filled with that
                    // section's comics and given this adapter as its load-more listener.
                    switch (position) {
                        case 1:
                            this.rowAdapter = new SectionGridAdapter(this.context, ComicHelper.tagType.adult, this);
                            this.rowAdapter.addItems(this.data.getData().get(position).getComic());
                            sectionHolder.sectionGrid.setAdapter(this.rowAdapter);

                            break;
                        case 2:
                            this.rowAdapter = new SectionGridAdapter(this.context, ComicHelper.tagType.vol, this);
                            this.rowAdapter.addItems(this.data.getData().get(position).getComic());
                            sectionHolder.sectionGrid.setAdapter(this.rowAdapter);

                            break;

                        case 3:
                            this.rowAdapter = new SectionGridAdapter(this.context, ComicHelper.tagType.rank, this);
                            this.rowAdapter.addItems(this.data.getData().get(position).getComic());
                            sectionHolder.sectionGrid.setAdapter(this.rowAdapter);
                            break;
                        case 4:
                            this.rowAdapter = new SectionGridAdapter(this.context, ComicHelper.tagType.cate, this);
                            this.rowAdapter.addItems(this.data.getData().get(position).getComic());
                            sectionHolder.sectionGrid.setAdapter(this.rowAdapter);

                            break;
                    }


                }else{
                    sectionHolder.titleImage.setImageURI(ImageLoader.resourceUri(
                            this.context.getResources().obtainTypedArray(R.array.section_title_icon_type1).getResourceId(position - 1, 0)
                    ));
                    // With four or fewer entries there is no adult section, so the three tag types
                    // start at position 1.
                    switch (position) {
                        case 1:
                            this.rowAdapter = new SectionGridAdapter(this.context, ComicHelper.tagType.vol, this);
                            this.rowAdapter.addItems(this.data.getData().get(position).getComic());
                            sectionHolder.sectionGrid.setAdapter(this.rowAdapter);

                            break;

                        case 2:
                            this.rowAdapter = new SectionGridAdapter(this.context, ComicHelper.tagType.rank, this);
                            this.rowAdapter.addItems(this.data.getData().get(position).getComic());
                            sectionHolder.sectionGrid.setAdapter(this.rowAdapter);
                            break;
                        case 3:
                            this.rowAdapter = new SectionGridAdapter(this.context, ComicHelper.tagType.cate, this);
                            this.rowAdapter.addItems(this.data.getData().get(position).getComic());
                            sectionHolder.sectionGrid.setAdapter(this.rowAdapter);

                            break;
                    }

                }
                // The arrow marks the tappable more area.
                sectionHolder.moreIcon.setImageURI(ImageLoader.resourceUri(R.drawable.ic_little_arrow_right));

                break;

        }

    }

    @Override
    public int getItemCount() {
        // A null data list counts as zero rows, so nothing is bound.
        return this.data.getData() == null ? 0 : this.data.getData().size();
    }

    /**
     * Every SectionGridAdapter reports load-more requests here, and they have no effect.
     */
    @Override
    public void onLoadMore(int pos) {
        // do nothing
    }

    public void setData(ObjComicIndexReturn data) {
        // The new index replaces the old one and all rows, banner included, are rebuilt.
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {

        // Position 0 is always the banner and every other position a section, whatever the data
        // holds.
        if (position == 0) {
            return 1;
        } else {
            return 2;
        }
    }

}
