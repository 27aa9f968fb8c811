/*
 * Shows comic search results in a RecyclerView, each row opening that comic's intro page when
 * tapped. The list starts empty and is replaced as a whole through setComics, which redraws every
 * row. While it is empty getItemCount is 0, so no row is bound.
 */
package com.ck101.comics.custom.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ck101.comics.MainFrameActivity;
import com.ck101.comics.R;
import com.ck101.comics.custom.holder.EmptyViewHolder;
import com.ck101.comics.custom.holder.SearchViewHolder;
import com.ck101.comics.data.object.ObjComic;
import com.ck101.comics.fragment.ComicIntroFragment;
import com.ck101.comics.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<ObjComic> comics;
    private LayoutInflater inflater;

    public SearchAdapter(Context context) {
        // Starts empty so the count and type methods work before any search result arrives.
        this.comics = new ArrayList<>();
        this.context = context;
        this.inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Types 0 and 3 inflate the no-data layout; any other type, including the 2 used for
        // results, gets a search row.
        if (viewType == 0) {
            final View itemView = this.inflater.inflate(R.layout.layout_list_no_data, parent, false);
            return new EmptyViewHolder(itemView);
        } else if (viewType == 3) {
            final View itemView = this.inflater.inflate(R.layout.layout_list_no_data, parent, false);
            return new EmptyViewHolder(itemView);
        } else {
            final View itemView = this.inflater.inflate(R.layout.component_list_search_style, parent, false);
            return new SearchViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Only result rows, type 2, are bound.
        switch (getItemViewType(position)) {
            case 2:
                SearchViewHolder searchHolder = (SearchViewHolder) holder;
                // With an empty URL the image view is left as it was.
                if (!TextUtils.isEmpty(this.comics.get(position).getThumb_url())) {
                    searchHolder.thumbImage.setImageURI(ImageLoader.toUri(this.comics.get(position).getThumb_url()));
                }
                searchHolder.nameText.setText(this.comics.get(position).getComic_name());
                searchHolder.categoryText.setText(this.comics.get(position).getComic_cate());
                searchHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // The clicked view's context must be a MainFrameActivity; the intro page
                        // receives the comic's id and is added with a back-stack entry so Back
                        // returns to the results.
                        MainFrameActivity context = (MainFrameActivity) v.getContext();
                        ComicIntroFragment introFragment = new ComicIntroFragment();
                        Bundle data = new Bundle();
                        data.putInt("COMIC_ID", SearchAdapter.this.comics.get(position).getComic_id());
                        introFragment.setArguments(data);
                        context.getSupportFragmentManager().beginTransaction()
                                .add(R.id.fragments_container, introFragment).addToBackStack(null).commit();
                    }
                });
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // All positions share one type while the list has entries.
        if (this.comics.size() > 0) {
            return 2;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        return this.comics.size();
    }

    public void setComics(List<ObjComic> comics) {
        // The given list becomes the backing list and every row is redrawn.
        this.comics = comics;
        notifyDataSetChanged();
    }
}
