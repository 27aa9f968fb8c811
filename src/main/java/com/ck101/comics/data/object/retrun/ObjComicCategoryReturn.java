package com.ck101.comics.data.object.retrun;

import com.ck101.comics.data.object.ObjComicCategory;

import java.util.List;

/**
 * Answer of api/cate. Also cached under "comic"/"catePrefer".
 */
public class ObjComicCategoryReturn {

    private List<ObjComicCategory> data;

    public List<ObjComicCategory> getData() {
        return data;
    }
}
