package com.ck101.comics.data.object.retrun;

import java.util.List;

/**
 * Answer of api/keywords: the hot search words.
 */
public class ObjComicKeywordsReturn {

    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
