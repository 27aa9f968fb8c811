/*
 * Holds one category's id, name, thumbnail url and ga_label as read from the answer. The fields
 * are exposed through getters only, and none has a setter.
 */
package com.ck101.comics.data.object;

/**
 * One entry of api/cate.
 */
public class ObjComicCategory {

    private int cate_id;
    private String cate_name;
    private String cate_thumb_url;
    private String ga_label;

    public int getCate_id() {
        return cate_id;
    }

    public String getCate_name() {
        return cate_name;
    }

    public String getCate_thumb_url() {
        return cate_thumb_url;
    }

    public String getGa_label() {
        return ga_label;
    }
}
