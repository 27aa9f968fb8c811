package com.ck101.comics.data.object.retrun;

import com.ck101.comics.data.object.ObjComic;

/**
 * Answer of api/comic/intro: one comic with its volumes and tags.
 */
public class ObjComicIntroReturn {

    private ObjComic data;

    public ObjComic getData() {
        return data;
    }
}
