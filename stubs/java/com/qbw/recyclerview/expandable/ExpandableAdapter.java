// Stand-in for the qbw expandable adapter (com.qbw.recyclerview:expandableadapter, not served by Maven Central): ExpandableAdapter.
package com.qbw.recyclerview.expandable;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over groups, each followed by its children: adapter position 0 is
 * group 0, then group 0's children, then group 1, and so on.
 */
public abstract class ExpandableAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** View types of the base; subclasses map their own items to their own types. */
    private static final int TYPE_GROUP = 6;
    private static final int TYPE_GROUP_CHILD = 7;

    private final List<T> groups = new ArrayList<>();
    private final List<List<T>> children = new ArrayList<>();

    public int getGroupCount() {
        return groups.size();
    }

    public int getGroupChildCount(int groupPosition) {
        return children.get(groupPosition).size();
    }

    public T getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    public void addGroup(T group) {
        groups.add(group);
        children.add(new ArrayList<T>());
        notifyItemInserted(getItemCount() - 1);
    }

    public void addChild(int groupPosition, T child) {
        children.get(groupPosition).add(child);
        notifyItemInserted(groupAdapterPosition(groupPosition) + getGroupChildCount(groupPosition));
    }

    public void clearGroups() {
        groups.clear();
        children.clear();
        notifyDataSetChanged();
    }

    /**
     * @return the group or child at this adapter position
     */
    public T getItem(int adapterPosition) {
        int start = 0;
        for (int g = 0; g < groups.size(); g++) {
            if (adapterPosition == start) {
                return groups.get(g);
            }
            int childIndex = adapterPosition - start - 1;
            if (childIndex < children.get(g).size()) {
                return children.get(g).get(childIndex);
            }
            start += 1 + children.get(g).size();
        }
        throw new IndexOutOfBoundsException("adapter position " + adapterPosition + " of " + getItemCount());
    }

    @Override
    public int getItemCount() {
        int count = groups.size();
        for (List<T> groupChildren : children) {
            count += groupChildren.size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int adapterPosition) {
        for (int g = 0; g < groups.size(); g++) {
            if (groupAdapterPosition(g) == adapterPosition) {
                return TYPE_GROUP;
            }
        }
        return TYPE_GROUP_CHILD;
    }

    private int groupAdapterPosition(int groupPosition) {
        int position = 0;
        for (int g = 0; g < groupPosition; g++) {
            position += 1 + children.get(g).size();
        }
        return position;
    }
}
