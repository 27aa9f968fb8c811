/*
 * Wraps the ObjConfig found under the answer's data key and exposes it through a getter only.
 */
package com.ck101.comics.data.object.retrun;

import com.ck101.comics.data.object.ObjConfig;

/**
 * Answer of api/config.
 */
public class ObjComicConifgReturn {

    private ObjConfig data;

    public ObjConfig getData() {
        return data;
    }
}
