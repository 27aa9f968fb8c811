package com.ck101.comics.data.object;

import java.util.List;

/**
 * One page of a loaded volume in the reader: its 1-based index and the slice counts of the pages.
 */
public class ObjVolPageGroup {

    private int index;
    private List<Integer> volPages;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public List<Integer> getVolPages() {
        return volPages;
    }

    public void setVolPages(List<Integer> volPages) {
        this.volPages = volPages;
    }
}
