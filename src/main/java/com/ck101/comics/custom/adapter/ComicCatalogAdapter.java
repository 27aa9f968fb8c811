/*
 * Shows a comic's volumes as styled cells on its intro page. When no stored entry exists for the
 * comic, the first row is tagged as an update if it is the latest volume. For logged-in users, the
 * volume recorded as last read is marked instead. Tapping a cell saves that volume as last read
 * through ComicDbManager and opens a ComicReaderFragment. The stored entry is fetched once in the
 * constructor, so later reads are not reflected until a new adapter is built.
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
import com.ck101.comics.core.UserSession;
import com.ck101.comics.core.greendao.ComicDbManager;
import com.ck101.comics.core.greendao.entity.ComicEntity;
import com.ck101.comics.data.object.ObjComic;
import com.ck101.comics.data.object.ObjComicVols;
import com.ck101.comics.data.object.ObjVols;
import com.ck101.comics.fragment.ComicReaderFragment;
import com.ck101.comics.utils.ComicHelper;

public class ComicCatalogAdapter extends BaseAdapter {
    private Context context;
    private ObjComic comic;
    /**
     * getCount returns 0 while this container's volume list is null, so the catalog is empty until
     * setVols supplies data.
     */
    private ObjComicVols vols;
    // 是否有在閱讀的紀錄?
    private ComicEntity readEntry;


    public ComicCatalogAdapter(Context c, ObjComic comic) {
        this.context = c;
        this.comic = comic;
        this.vols = new ObjComicVols();
        // 是否有在閱讀的紀錄?
        this.readEntry = ComicDbManager.getComicByComicId(this.comic.getComic_id());
    }

    @Override
    public int getCount() {
        if (null == this.vols.getVols()) {
            return 0;
        }

        return this.vols.getVols().size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the whole ObjComicVols container, not the volume at the position; callers must
        // index into getVols themselves.
        return this.vols;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates a new item on every call and ignores convertView, so no styling or badge state
        // carries over between positions.
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View catalogItem = inflater.inflate(R.layout.component_comic_intro_catalog_item, null);

        TextView updateTag = ((TextView) catalogItem.findViewById(R.id.catalog_vol_update_tag));
        TextView catalogItemText = ((TextView) catalogItem.findViewById(R.id.catalog_vol));

        // Volume type 4 shows only its tag label. Every other type shows the number followed by
        // the label, so volume 12 reads "12" plus the label.
        if (this.vols.getVols().get(position).getVol_type() != 4) {
            catalogItemText.setText(String.format("%d%s",
                    this.vols.getVols().get(position).getVol(),
                    ComicHelper.getTagLabel(this.vols.getVols().get(position).getVol_type()))
            );
        } else {
            catalogItemText.setText(String.format("%s",
                    ComicHelper.getTagLabel(this.vols.getVols().get(position).getVol_type()))
            );
        }

        // The tag stores the cell's catalogType and drives the styling switch below. It starts as
        // normal, and at most one of the following branches changes it.
        catalogItemText.setTag(ComicHelper.catalogType.normal);

        // All three conditions must hold: no stored entry, this volume's number equal to the
        // comic's last_vol, and the first row. If volume 30 sits at position 0 and last_vol is 30,
        // the cell is styled as an update; at any other position it stays normal.
        if (this.readEntry == null
                && this.vols.getVols().get(position).getVol() == this.comic.getLast_vol()
                && position == 0) {

            catalogItemText.setTag(ComicHelper.catalogType.update);

        } else if (UserSession.getInstance().isLoggedIn()) {
            if (this.readEntry != null
                    && this.readEntry.getVolId() == this.vols.getVols().get(position).getVol_id()) {
                catalogItemText.setTag(ComicHelper.catalogType.read);
            }

        }


        switch ((ComicHelper.catalogType) catalogItemText.getTag()) {
            case normal:
                catalogItemText.setTextColor(this.context.getResources().getColor(R.color.uiCatalogNormal));
                catalogItemText.setBackgroundResource(R.drawable.style_catalog_normal);
                break;
            case read:
                catalogItemText.setTextColor(this.context.getResources().getColor(R.color.uiCatalogReading));
                catalogItemText.setBackgroundResource(R.drawable.style_catalog_reading);
                break;
            case update:
                catalogItemText.setTextColor(this.context.getResources().getColor(R.color.uiCatalogUpdate));
                // Only the update style reveals the badge; the other styles leave it at the
                // layout's default visibility.
                updateTag.setVisibility(View.VISIBLE);
                catalogItemText.setBackgroundResource(R.drawable.style_catalog_update);
                break;
        }

        catalogItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainFrameActivity mainFrameActivity = (MainFrameActivity) ComicCatalogAdapter.this.context;

                ComicReaderFragment comicReaderFragment = new ComicReaderFragment();

                Bundle bundle = new Bundle();
                bundle.putString("COMIC_NAME", ComicCatalogAdapter.this.comic.getComic_name());
                bundle.putInt("COMIC_ID", ComicCatalogAdapter.this.comic.getComic_id());
                bundle.putInt("VOL_ID", ComicCatalogAdapter.this.vols.getVols().get(position).getVol_id());
                // Guests are passed a uid of 0.
                long ckUid = 0;
                if (UserSession.getInstance().isLoggedIn()) {
                    ckUid = UserSession.getInstance().getUserInfo().getUid();
                }
                bundle.putLong("CK_UID", ckUid);
                bundle.putBoolean("IS_RECOMMEND", ComicCatalogAdapter.this.comic.isIs_recommend());
                bundle.putBoolean("IS_COLLECT", ComicCatalogAdapter.this.comic.isIs_collect());
                comicReaderFragment.setArguments(bundle);

                // The tapped volume is saved before the reader opens. This adapter's readEntry is
                // not refreshed, so its read marker stays where it was.
                ComicDbManager.updateLastReadVol(ComicCatalogAdapter.this.comic, vols.getVols().get(position));

                // The reader is added over the current screen and put on the back stack, so Back
                // returns to the catalog.
                mainFrameActivity.getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.fragments_container, comicReaderFragment)
                        .addToBackStack(null).commit();
            }
        });

        return catalogItem;
    }


    /**
     * Replaces the container reference and redraws every cell.
     */
    public void setVols(ObjComicVols vols) {
        this.vols = vols;
        this.notifyDataSetChanged();
    }
}
