/*
 * Groups page entries under an index with a part count. pagePartCount and volPages are set
 * independently: nothing here keeps the count equal to the list size, and volPages stays null
 * until set.
 */
package com.ck101.comics.data.object;

import java.util.List;

public class ObjVolGroup {
    private int index;
    private int pagePartCount;
    private List<ObjVolPageGroup> volPages;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getPagePartCount() {
        return pagePartCount;
    }

    public void setPagePartCount(int pagePartCount) {
        this.pagePartCount = pagePartCount;
    }

    public List<ObjVolPageGroup> getVolPages() {
        return volPages;
    }

    public void setVolPages(List<ObjVolPageGroup> volPages) {
        this.volPages = volPages;
    }
}
