package com.ck101.comics.data.object;

import java.util.List;

public class ObjComicVols {

    private int vol_type;
    private List<ObjVols> vols;

    /**
     * Named getVole_type/setVole_type, but they read and write vol_type.
     */
    public int getVole_type() {
        return vol_type;
    }

    public void setVole_type(int vole_type) {
        this.vol_type = vole_type;
    }

    public List<ObjVols> getVols() {
        return vols;
    }

    public void setVols(List<ObjVols> vols) {
        this.vols = vols;
    }

}
