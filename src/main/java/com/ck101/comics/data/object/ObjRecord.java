/*
 * Pairs a comic id with a volume id, both set through the only constructor. With no equals or
 * hashCode, two records holding the same ids compare unequal.
 */
package com.ck101.comics.data.object;

public class ObjRecord {
    private int comicId;
    private int commicVolId;
    public ObjRecord(int comicId, int commicVolId) {
        this.comicId = comicId;
        this.commicVolId = commicVolId;
    }
    public int getComicId() {
        return comicId;
    }

    public void setComicId(int comicId) {
        this.comicId = comicId;
    }

    public int getCommicVolId() {
        return commicVolId;
    }

    public void setCommicVolId(int commicVolId) {
        this.commicVolId = commicVolId;
    }


}
