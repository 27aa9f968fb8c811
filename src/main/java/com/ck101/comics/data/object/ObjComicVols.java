/*
 * Groups a list of ObjVols under one int vol_type; the list is stored and returned as the same
 * reference and is null until set.
 */
package com.ck101.comics.data.object;

import java.util.List;

public class ObjComicVols {

    private int vol_type;
    private List<ObjVols> vols;

    public int getVol_type() {
        return vol_type;
    }

    public void setVol_type(int vol_type) {
        this.vol_type = vol_type;
    }

    public List<ObjVols> getVols() {
        return vols;
    }

    public void setVols(List<ObjVols> vols) {
        this.vols = vols;
    }

}
