package com.ck101.comics.custom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.ck101.comics.R;
import com.ck101.comics.custom.holder.BaseViewHolder;
import com.ck101.comics.custom.holder.ComicListViewHolder;
import com.ck101.comics.custom.holder.ComicRankingHeaderViewHolder;
import com.ck101.comics.custom.ui.ComicInfo;
import com.ck101.comics.custom.ui.ComicChildInfo;
import com.ck101.comics.custom.ui.ComicGroupInfo;
import com.qbw.recyclerview.expandable.StickyLayout;

public class ExpandableSectionAdapter extends com.qbw.recyclerview.expandable.ExpandableAdapter<ComicInfo>
        implements ComicRankingHeaderViewHolder.RankingListener, StickyLayout.StickyListener {

    private OnLoadMoreListener listener;
    private OnGroupSelectedListener groupListener;
    private Context context;

    /**
     * The chosen ranking (103 or 104), 0 until one is chosen.
     */
    private int rankingType;

    public interface OnLoadMoreListener {
        void onLoadMore(int position);
    }

    public interface OnGroupSelectedListener {
        void onGroupSelected(int category);
    }

    public ExpandableSectionAdapter(Context context, OnGroupSelectedListener listener) {
        this.context = context;
        this.groupListener = listener;
    }

    /**
     * View type 3 gives a comic list holder seeded with the current ranking type, and 2 gives
     * the ranking header. Any other type yields null.
     */
    public BaseViewHolder<ComicInfo> createHolder(ViewGroup viewGroup, int viewType) {
        BaseViewHolder viewHolder = null;
        switch (viewType) {
            case 3:
                viewHolder = new ComicListViewHolder(context, viewGroup, getRankingType());
                break;
            case 2:
                viewHolder = new ComicRankingHeaderViewHolder(context, viewGroup, this);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(3 == getItemViewType(position)) {
            ComicListViewHolder itemHolder = (ComicListViewHolder) holder;
            itemHolder.bind(position, (ComicChildInfo) getItem(position), getRankingType());
        }
        // Fires when the bound position plus 2 equals getGroupChildCount(0). If that is 20,
        // binding position 18 triggers it.
        if (this.getGroupChildCount(0) == position + 2) {
            if (listener != null) {
                listener.onLoadMore(position);
            }
        }

    }

    /**
     * Mapped only while super.getItemCount() is above zero: ComicGroupInfo gives 2, ComicChildInfo gives 3,
     * and everything else uses the superclass type.
     */
    @Override
    public int getItemViewType(int position) {
        if (super.getItemCount() > 0) {
            ComicInfo info;
            info = getItem(position);
            if (info instanceof ComicGroupInfo) {
                return 2;
            } else if (info instanceof ComicChildInfo) {
                return 3;
            }
        }
        return super.getItemViewType(position);
    }

    @Override
    public boolean isPostionGroup(int position) {
        return 2 == getItemViewType(position) || 6 == getItemViewType(position);
    }

    @Override
    public boolean isPostionGroupChild(int position) {
        return  3 == getItemViewType(position);
    }


    @Override
    public int[] getStickyGroupViewHolderHorizontalMargin(int childPosition) {
        return null;
    }


    /**
     * Only type 2 gets a holder here; every other type returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateStickyGroupViewHolder(int type, ViewGroup parent) {
        switch (type) {
            case 2:
                return new ComicRankingHeaderViewHolder(context, parent, this);
        }
        return null;
    }

    @Override
    public void onBindStickyGroupViewHolder(int groupPosition, int childPosition, RecyclerView.ViewHolder holder) {
        BaseViewHolder itemHolder = (BaseViewHolder)holder;
        itemHolder.bind(groupPosition, getGroup(childPosition), 0);
    }

    @Override
    public int getStickyGroupViewHolderHeight(int childPosition) {
        // StickyLayout passes the group's view type. getDimension gives pixels as a float, and
        // the cast truncates: 40.5 becomes 40.
        return 2 == childPosition ? (int)context.getResources().getDimension(R.dimen.group_height) : 0;
    }

    /**
     * The listener runs before the category is stored, so during the callback getRankingType
     * still returns the previous value.
     */
    @Override
    public void onCategorySelected(int category) {
        groupListener.onGroupSelected(category);
        setRankingType(category);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    public void setRankingType(int rankingType) {
        this.rankingType = rankingType;
    }

    public int getRankingType() {
        return rankingType;
    }
}
