/*
 * Shows the collected comics from the database as grid cells and lets the user either open one in
 * the reader or, in selection mode, tick cells to pick a set of comics. getView builds each cell,
 * fills it from the ComicEntity at that position and wires a click listener plus, in selection
 * mode, a checkbox listener. Both paths keep the shared selectedCount in step with each entity's
 * selected flag and post it in an ObjEvent on the default EventBus. toggleSelection, deselectAll
 * and setComics change selection for the whole list, and setSelectionMode switches how cells
 * render and react to clicks.
 */
package com.ck101.comics.custom.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ck101.comics.MainFrameActivity;
import com.ck101.comics.R;
import com.ck101.comics.core.UserSession;
import com.ck101.comics.core.greendao.ComicDbManager;
import com.ck101.comics.core.greendao.entity.ComicEntity;
import com.ck101.comics.data.object.ObjEvent;
import com.ck101.comics.fragment.ComicReaderFragment;
import com.ck101.comics.utils.ComicHelper;
import com.ck101.comics.utils.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class ComicGridAdapter extends BaseAdapter {

    private List<ComicEntity> comics;
    private Context context;
    /**
     * When true, cells show checkboxes and a click toggles the check instead of opening the
     * reader.
     */
    private boolean selectionMode = false;
    /**
     * Whether the last toggleSelection marked every comic; toggleSelection flips it before
     * applying it to the entities.
     */
    private boolean allSelected = false;
    /**
     * Count of entities whose selected flag is true, raised and lowered by the checkbox listener
     * and recomputed from scratch by toggleSelection.
     */
    private int selectedCount = 0;
    /**
     * These view fields are overwritten on every getView call, so they point at the views of the
     * most recently built cell, not at any particular position.
     */
    private CheckBox checkBox;
    private SimpleDraweeView thumbnail;
    private TextView nameView;
    private TextView volsView;
    private TextView categoryView;
    private TextView rankIconView;
    private TextView updateView;


    public ComicGridAdapter(Context context) {

        this.context = context;
        this.comics = ComicDbManager.getCollectedComics();
    }

    @Override
    public int getCount() {
        return this.comics.size();
    }

    @Override
    public Object getItem(int position) {
        return this.comics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id follows the slot rather than the comic when the list
        // changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A fresh cell is inflated on every call and convertView is not used, so no listener or
        // check state carries over from another position.
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View result = inflater.inflate(R.layout.component_section_grid_item, null);
        this.checkBox = (CheckBox) result.findViewById(R.id.section_grid_cb);
        this.thumbnail = (SimpleDraweeView) result.findViewById(R.id.section_grid_item);
        this.nameView = (TextView) result.findViewById(R.id.section_grid_name);
        this.updateView = (TextView) result.findViewById(R.id.section_grid_update);
        this.volsView = (TextView) result.findViewById(R.id.section_update_vols);
        this.categoryView = (TextView) result.findViewById(R.id.section_category);
        // Category and rank badges are hidden but, being INVISIBLE rather than GONE, still take up
        // their space in the layout.
        this.categoryView.setVisibility(View.INVISIBLE);
        this.rankIconView = (TextView) result.findViewById(R.id.section_rank_icon);
        this.rankIconView.setVisibility(View.INVISIBLE);

        this.thumbnail.setImageURI(ImageLoader.toUri(this.comics.get(position).getThumbUrl()));
        this.nameView.setText(this.comics.get(position).getComicName());
        // The volume line is the last volume followed directly by the label for its type, e.g.
        // volume 12 with label L gives "12L".
        this.volsView.setText(String.format("%s%s", this.comics.get(position).getLastVol(), ComicHelper.getTagLabel(this.comics.get(position).getLastVolType())));
        this.updateView.setText(this.comics.get(position).getUpdateDatetime());

        //onClick Action
        result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ComicGridAdapter.this.selectionMode) {
                    // The new state is the inverse of the entity's flag; the checkbox is found
                    // from the clicked cell because the shared field may hold another cell's
                    // checkbox. Checking it fires the listener set below, which updates
                    // selectedCount and the entity and posts an event, so this post sends the same
                    // count again.
                    boolean checked = !ComicGridAdapter.this.comics.get(position).selected;
                    ComicGridAdapter.this.checkBox = (CheckBox) v.findViewById(R.id.section_grid_cb);
                    ComicGridAdapter.this.checkBox.setChecked(checked);
                    EventBus.getDefault().post(new ObjEvent(ComicGridAdapter.this.selectedCount));
                } else {
                    // Opening the reader requires the adapter's context to be a MainFrameActivity;
                    // any other context makes this cast throw.
                    MainFrameActivity context = (MainFrameActivity) ComicGridAdapter.this.context;
                    ComicReaderFragment readerFragment = new ComicReaderFragment();
                    Bundle data = new Bundle();
                    data.putString("COMIC_NAME", ComicGridAdapter.this.comics.get(position).getComicName());
                    data.putInt("COMIC_ID", ComicGridAdapter.this.comics.get(position).getComicId());
                    // Users who are not logged in are passed uid 0.
                    data.putLong("CK_UID", UserSession.getInstance().isLoggedIn() ? UserSession.getInstance().getUserInfo().getUid() : 0);
                    data.putInt("VOL_ID", ComicGridAdapter.this.comics.get(position).getVolId());
                    // The reader starts at the stored last-read position of the stored volume.
                    data.putInt("PAGE_ID", ComicGridAdapter.this.comics.get(position).getLastReadPosition());
                    data.putBoolean("IS_RECOMMEND", ComicGridAdapter.this.comics.get(position).isRecommend());
                    data.putBoolean("IS_COLLECT", ComicGridAdapter.this.comics.get(position).isCollect());
                    readerFragment.setArguments(data);
                    // The last-read record is rewritten before the reader is shown, from an
                    // ObjComic built from this entity together with its current status and volume
                    // id.
                    ComicDbManager.updateLastReadPosition(
                            new ComicEntity().toObjComic(ComicGridAdapter.this.comics.get(position)),
                            ComicGridAdapter.this.comics.get(position).getStatus(),
                            ComicGridAdapter.this.comics.get(position).getVolId());
                    // Adding with a back-stack entry keeps the grid under the reader, so Back
                    // returns to it.
                    context.getSupportFragmentManager().beginTransaction().add(R.id.fragments_container, readerFragment).addToBackStack(null).commit();
                }
            }
        });

        if (selectionMode) {
            // The check is restored before the listener is attached, so binding does not change
            // selectedCount.
            this.checkBox.setChecked(this.comics.get(position).selected);
            this.checkBox.setVisibility(View.VISIBLE);
            this.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Example: with 2 selected, ticking a third cell raises selectedCount to 3 and
                    // posts 3; unticking it posts 2.
                    if (isChecked)
                        ComicGridAdapter.this.selectedCount++;
                    else
                        ComicGridAdapter.this.selectedCount--;
                    ComicGridAdapter.this.comics.get(position).selected = isChecked;
                    EventBus.getDefault().post(new ObjEvent(ComicGridAdapter.this.selectedCount));
                }
            });
        } else {
            this.checkBox.setVisibility(View.INVISIBLE);
        }

        return result;
    }

    public List<ComicEntity> getComics() {
        return this.comics;
    }

    public void deselectAll() {
        // Forcing allSelected to true makes the toggle below flip it to false, so every entity is
        // cleared, selectedCount ends at 0 and 0 is posted.
        this.allSelected = true;
        toggleSelection();
    }

    public void toggleSelection() {

        // Example: with 4 comics and allSelected false, the flip makes it true, all 4 entities are
        // marked and selectedCount ends at 4; the next call clears them all and leaves 0.
        this.allSelected = !this.allSelected;
        this.selectedCount = 0;
        for (ComicEntity comicEntity : this.comics) {
            comicEntity.selected = this.allSelected;
            if (this.allSelected) {
                this.selectedCount++;
            }
        }
        EventBus.getDefault().post(new ObjEvent(this.selectedCount));
        // Redraws every cell so checkboxes follow the new flags.
        notifyDataSetChanged();
    }

    public void setSelectionMode(boolean state) {
        // Redrawing makes each cell show or hide its checkbox; the click listener reads the flag
        // when clicked, so it follows the new mode at once.
        this.selectionMode = state;
        notifyDataSetChanged();
    }

    public void setComics(List<ComicEntity> comics) {
        // The new entities come unselected.
        this.selectedCount = 0;
        // The given list replaces the current one and every cell is redrawn from it.
        this.comics = comics;
        notifyDataSetChanged();
    }
}
