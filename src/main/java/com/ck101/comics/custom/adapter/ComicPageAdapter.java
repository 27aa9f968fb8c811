/*
 * Feeds the comic reader's RecyclerView a mixed list of page objects and other items, such as ad
 * campaigns. Each ObjVolPages row is sized to the screen height. The list is a LinkedList so that
 * pages can be added at either end. Binding the last item calls the PageEndListener so the caller
 * can load more. Ad rows register with the MvNativeHandler given to setNativeHandler. setAdEnabled
 * decides whether non-page items appear as ad cards or empty placeholders. A PageEndListener must
 * be set before any row is bound.
 */
package com.ck101.comics.custom.adapter;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ck101.comics.R;
import com.ck101.comics.custom.holder.AdViewHolder;
import com.ck101.comics.custom.holder.ReaderPageViewHolder;
import com.ck101.comics.data.object.ObjVolPages;
import com.ck101.comics.utils.CenterInsideScaleType;
import com.ck101.comics.utils.ImageLoader;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.MvNativeHandler;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ComicPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Taken once from resource display metrics in the constructor. screenHeight sets each page
     * row's height.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    private LinkedList<Object> items = new LinkedList<>();

    private LayoutInflater inflater;
    private Context context;


    private boolean adEnabled;

    private PageEndListener pageEndListener;
    private MvNativeHandler nativeHandler;

    public ComicPageAdapter(Context c) {
        this.context = c;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        DisplayMetrics metrics = c.getResources().getDisplayMetrics();

        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // View types come from getItemViewType: 0 for a page, 1 for an ad, anything else for an
        // empty placeholder.
        if (0 == viewType) {

            ReaderPageViewHolder holder = new ReaderPageViewHolder(this.inflater.inflate(R.layout.component_comic_page_reader_container, parent, false));

            holder.pageImage.getHierarchy().setActualImageScaleType(new CenterInsideScaleType() {
                @Override
                public Matrix getTransform(Matrix outTransform, Rect parentRect, int childWidth, int childHeight, float focusX, float focusY) {
                    return super.getTransform(outTransform, parentRect, childWidth, childHeight, focusX, focusY);
                }
            });

            // The cast works because the view was inflated with the RecyclerView as parent, giving
            // RecyclerView.LayoutParams. The full-screen height makes one page fill the reader.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = this.screenHeight;
            holder.itemView.setLayoutParams(layoutParams);

            return
                    holder;
        } else if (1 == viewType) {
            View adContainer = this.inflater.inflate(R.layout.component_comic_page_reader_advertisement, parent, false);
            return new AdViewHolder(adContainer);

        } else {
            View emptyContainer = this.inflater.inflate(R.layout.component_empty_comic_page_reader, parent, false);
            // An empty anonymous subclass is used because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(emptyContainer) {
            };

        }

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        switch (this.getItemViewType(position)) {
            case 0:
                ReaderPageViewHolder pageHolder = (ReaderPageViewHolder) holder;

                ImageLoader.loadImage(
                        ((ObjVolPages) this.items.get(position)).getSlice_page_url_part(),
                        getScreenWidth(this.context),
                        pageHolder);

                pageHolder.loadingView.setPeriod(40);
                pageHolder.loadingView.start();

                break;

            // When ads are enabled, every non-page item is cast to Campaign; type 2 rows bind
            // nothing.
            case 1:
                AdViewHolder adHolder = (AdViewHolder) holder;
                Campaign campaign = (Campaign) this.items.get(position);

                adHolder.adIcon.setImageURI(ImageLoader.toUri(campaign.getIconUrl()));
                adHolder.adBanner.setImageURI(ImageLoader.toUri(campaign.getImageUrl()));
                adHolder.adTitle.setText(campaign.getAppName());
                adHolder.adDesc.setText(campaign.getAppDesc());
                // The rating is fixed at five for every campaign.
                adHolder.adRating.setRating(5);

                // nativeHandler must be set through setNativeHandler before any ad row is bound,
                // or this call throws a NullPointerException.
                this.nativeHandler.registerView(holder.itemView, campaign);

                break;
        }

        // Fires for every view type and again each time the last row is rebound, so the listener
        // must tolerate repeated calls. For example, with 20 items, binding position 19 calls
        // onReachedEnd(19).
        if (position == this.getItemCount() - 1) {
            this.pageEndListener.onReachedEnd(position);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // A non-page item becomes type 1 when ads are on and type 2 when they are off, so toggling
        // the flag swaps ad cards for empty spaces without changing the list.
        if (this.items.get(position) instanceof ObjVolPages) {
            return 0;
        } else if (this.isAdEnabled()) {
            return 1;
        }

        return 2;
    }


    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        // Returns null on an empty list instead of throwing; with items present, an out-of-range
        // position still throws.
        return this.items.size() > 0 ? this.items.get(position) : null;
    }


    /**
     * Reads the width from the default display through WindowManager on each call, unlike the
     * constructor, which uses resource metrics.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }


    /**
     * Adds each item to the end in order, giving the same result as addItems.
     */
    public void appendItems(List<Object> data) {
        for (Object page : data) {
            this.items.addLast(page);
        }
        notifyDataSetChanged();
    }

    public void addItems(List<Object> data) {
        this.items.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Reverses the caller's list in place, then pushes each item to the front, so the items keep
     * their original order ahead of the existing ones. For example, prepending [a, b] to [c] gives
     * [a, b, c] and leaves the argument as [b, a].
     */
    public void prependItems(List<Object> data) {
        Collections.reverse(data);
        for (Object page : data) {
            this.items.addFirst(page);
        }
        notifyDataSetChanged();
    }

    public boolean isAdEnabled() {
        return this.adEnabled;
    }

    public void setAdEnabled(boolean adEnabled) {
        this.adEnabled = adEnabled;
        // A redraw is needed because the view type of every non-page item depends on this flag.
        notifyDataSetChanged();
    }

    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    public interface PageEndListener {
        public void onReachedEnd(int pageNumber);
    }

    public void setPageEndListener(final PageEndListener pageEndListener) {
        this.pageEndListener = pageEndListener;
    }


    /**
     * Returns the live list; changes made through it are not followed by any notify call.
     */
    public LinkedList<Object> getItems() {
        return this.items;
    }

    public void setNativeHandler(MvNativeHandler nativeHandler) {
        this.nativeHandler = nativeHandler;
    }
}
