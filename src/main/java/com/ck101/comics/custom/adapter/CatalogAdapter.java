/*
 * Lists a comic's volumes in the reader catalog, highlights one selected row and reports taps to
 * an OnVolClickListener. Each ObjVols carries a vol_exist flag. loadVol checks that flag so it
 * builds a page task for a volume at most once, until clearExistFlags resets the flags. setVols
 * keeps the caller's list rather than a copy, so flags changed here are also visible in that list.
 */
package com.ck101.comics.custom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ck101.comics.R;
import com.ck101.comics.core.UserSession;
import com.ck101.comics.data.object.ObjVols;
import com.ck101.comics.data.task.TaskComicPage;
import com.ck101.comics.utils.ComicHelper;

import java.util.ArrayList;
import java.util.List;

public class CatalogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnVolClickListener listener;
    private Context context;
    /**
     * When false, taps do nothing: no selection change and no callback. Rows are still shown.
     */
    public boolean clickable = true;
    private LayoutInflater inflater;
    private List<ObjVols> vols = new ArrayList<>();
    private int comicId;

    /**
     * Starts at 0, so the first row is highlighted until another position is selected.
     */
    private int selectedPosition;


    public CatalogAdapter(Context c, int comicId, OnVolClickListener listener) {
        this.context = c;
        this.comicId = comicId;
        this.listener = listener;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        return new CatalogViewHolder(this.inflater.inflate(R.layout.component_reader_catalog_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        CatalogViewHolder catalogHolder = (CatalogViewHolder) holder;
        catalogHolder.titleView.setText(this.context.getString(R.string.ui_comic_reader_catalog_item, this.vols.get(position).getVol(), ComicHelper.getTagLabel(this.vols.get(position).getVol_type())));
        catalogHolder.updateState(this.context, this.selectedPosition == position);

        // The listener captures the bound position. notifyDataSetChanged rebinds the visible rows,
        // so after setVols the captured position refers to the new data.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != CatalogAdapter.this.listener && CatalogAdapter.this.clickable) {
                    // The selection is updated before the callback, so the listener already sees
                    // getSelectedPosition equal to the tapped row.
                    CatalogAdapter.this.selectPosition(position);
                    CatalogAdapter.this.listener.onVolClick(holder.itemView, position, CatalogAdapter.this.vols.get(position));
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return this.vols.size();
    }

    public ObjVols getVolAt(int position) {
        return this.vols.get(position);
    }

    /**
     * Positions above getItemCount are clamped to getItemCount, one past the last row, so no row
     * is highlighted. For example, with 5 volumes selectPosition(9) stores 5. Negative values and
     * the count itself are stored unchanged. Always returns 1 and redraws the whole list.
     */
    public int selectPosition(int position) {
        if (position > this.getItemCount()) {
            this.selectedPosition = this.getItemCount();
            notifyDataSetChanged();
            return 1;
        }
        this.selectedPosition = position;
        notifyDataSetChanged();
        return 1;
    }

    /**
     * Returns 1 only when the position is in range, the volume is not yet marked as existing and
     * autoLoad is true. In that case it builds a TaskComicPage for this comic and volume, using
     * the logged-in uid or 0 for a guest. It then selects the row and marks the volume, so a
     * second call for the same position returns 0.
     */
    public int loadVol(int position, boolean autoLoad) {
        if (position < 0 || position >= this.vols.size()) {
            return 0;
        }

        if (!this.vols.get(position).isVol_exist() && autoLoad) {
            new TaskComicPage.Builder()
                    .comic_id(this.comicId)
                    .vol_id(this.vols.get(position).getVol_id())
                    .ck_uid(UserSession.getInstance().isLoggedIn() ? UserSession.getInstance().getUserInfo().getUid() : 0)
                    .build();
            selectPosition(position);
            this.vols.get(position).setVol_exist(true);
            return 1;
        } else {
            return 0;
        }
    }

    public boolean isVolExist(int position) {
        // A negative position counts as existing, so stepping before the first volume reports
        // nothing to load. Positions must be below getItemCount.
        if (0 > position) {
            return true;
        }
        return this.vols.get(position).isVol_exist();
    }

    /**
     * Redraw is not needed here because rows display only the volume number and type label, not
     * this flag.
     */
    public void clearExistFlags() {
        for (ObjVols vol : this.vols) {
            vol.setVol_exist(false);
        }
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }


    /**
     * Does not reset selectedPosition, so the old index may now highlight a different volume in
     * the new list.
     */
    public void setVols(List<ObjVols> vols) {
        this.vols = vols;
        notifyDataSetChanged();
    }

    /**
     * Linear search that returns the index of the first volume with this id, or -1 when there is
     * none.
     */
    public int indexOfVol(int volId) {
        int index = 0;
        for (ObjVols vol : this.vols) {
            if (vol.getVol_id() == volId) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Unlike indexOfVol, falls back to the first volume when no id matches. The list must
     * therefore be non-empty.
     */
    public ObjVols findVol(int volId) {
        for (ObjVols vol : this.vols) {
            if (vol.getVol_id() == volId) {
                return vol;
            }
        }

        return this.vols.get(0);
    }

    class CatalogViewHolder extends RecyclerView.ViewHolder {

        protected TextView titleView;
        public CatalogViewHolder(View v) {
            super(v);
            this.titleView =(TextView)v.findViewById(R.id.comic_reader_catalog_item);
        }

        /**
         * Both branches set both the text colour and the background, so a recycled holder never
         * keeps the previous row's style.
         */
        protected void updateState(final Context context, Boolean choose) {

            if (choose) {
                this.titleView.setTextColor(context.getResources().getColor(R.color.dgSearchAlertBg));
                this.itemView.setBackgroundColor(context.getResources().getColor(R.color.mainFont));
            } else {
                this.titleView.setTextColor(context.getResources().getColor(R.color.mainFontLight));
                this.itemView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            }
        }
    }

    public interface OnVolClickListener {
        void onVolClick(final View convertView, final int position, final ObjVols vol);
    }
}
