package com.ck101.comics.data.object.retrun;

import com.ck101.comics.data.object.ObjComic;

import java.util.List;

/**
 * Answer of api/user/collect: the comics the user collected.
 */
public class ObjComicGetCollect {

    private List<ObjComic> data;

    public List<ObjComic> getData() {
        return data;
    }
}
