package com.ck101.comics.data.object;

import java.util.List;

/**
 * Answer of the image-slice service: one list of slice urls per page url sent, in the same order.
 */
public class ObjImgsSlice {

    private List<List<String>> data;

    public List<List<String>> getData() {
        return data;
    }
}
