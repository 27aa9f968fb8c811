package com.ck101.comics.data.object;

/**
 * EventBus event: how many comics are selected in the edit grid.
 */
public class ObjEvent {

    private int count;

    public ObjEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
