package com.ck101.comics.data.object.retrun;

import com.ck101.comics.data.object.ObjComicVols;

import java.util.List;

/**
 * Answer of api/vol/list: the volumes of one comic, one group per volume type.
 */
public class ObjComicVolListReturn {

    private List<ObjComicVols> data;

    public List<ObjComicVols> getData() {
        return data;
    }
}
