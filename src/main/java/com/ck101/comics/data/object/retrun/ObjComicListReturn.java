package com.ck101.comics.data.object.retrun;

import com.ck101.comics.data.object.ObjComic;

import java.util.List;

/**
 * Answer of api/comic/list: one page of comics and the number of pages.
 */
public class ObjComicListReturn {

    private int total_page;
    private List<ObjComic> data;

    public int getTotal_page() {
        return total_page;
    }

    public List<ObjComic> getData() {
        return data;
    }
}
