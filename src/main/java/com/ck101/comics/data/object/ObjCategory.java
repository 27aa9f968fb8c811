/*
 * Pairs a thumbnail URL with a title name; both are given to the constructor and can later be
 * replaced through the setters.
 */
package com.ck101.comics.data.object;

public class ObjCategory {

    private String sortThumbURL;
    private String sortTitleName;

    /**
     * There is no no-arg constructor, so both values must be passed, null included.
     */
    public ObjCategory(String URL, String titleName) {
        this.sortThumbURL = URL;
        this.sortTitleName = titleName;
    }

    public String getSortThumbURL() {
        return sortThumbURL;
    }

    public void setSortThumbURL(String sortThumbURL) {
        this.sortThumbURL = sortThumbURL;
    }

    public String getSortTitleName() {
        return sortTitleName;
    }

    public void setSortTitleName(String sortTitleName) {
        this.sortTitleName = sortTitleName;
    }
}
