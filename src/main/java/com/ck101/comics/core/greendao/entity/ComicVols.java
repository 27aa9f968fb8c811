/*
 * Plain data holder for one volume row: the comic it belongs to, a type, an id, a volume number
 * and a display name. It has an empty constructor and one that fills every field.
 */
package com.ck101.comics.core.greendao.entity;

/**
 * One row of table "COMIC_VOLS": a volume of a comic. The table has no key.
 */
public class ComicVols {

    private int comicId;
    private int volType;
    private int volId;
    private int vol;
    private String volName;

    public ComicVols() {
    }

    /**
     * Arguments follow the field order and none is checked, so any int, including 0 or a negative,
     * and a null name are stored as given.
     */
    public ComicVols(int comicId, int volType, int volId, int vol, String volName) {
        this.comicId = comicId;
        this.volType = volType;
        this.volId = volId;
        this.vol = vol;
        this.volName = volName;
    }

    public int getComicId() {
        return comicId;
    }

    public void setComicId(int comicId) {
        this.comicId = comicId;
    }

    public int getVolType() {
        return volType;
    }

    public void setVolType(int volType) {
        this.volType = volType;
    }

    public int getVolId() {
        return volId;
    }

    public void setVolId(int volId) {
        this.volId = volId;
    }

    public int getVol() {
        return vol;
    }

    public void setVol(int vol) {
        this.vol = vol;
    }

    public String getVolName() {
        return volName;
    }

    public void setVolName(String volName) {
        this.volName = volName;
    }
}
