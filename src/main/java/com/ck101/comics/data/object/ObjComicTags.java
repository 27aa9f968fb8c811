/*
 * Read-only pair of a tag's numeric id and its name.
 */
package com.ck101.comics.data.object;

/**
 * One tag of a comic.
 */
public class ObjComicTags {

    private int tag_id;
    private String tag_name;

    public int getTag_id() {
        return tag_id;
    }

    public String getTag_name() {
        return tag_name;
    }
}
