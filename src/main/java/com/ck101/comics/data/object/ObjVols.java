/*
 * Holds one volume's listing data: ids, a number, a name, a total page count, an existence flag
 * and a type code, each behind a plain getter and setter. Every int defaults to 0, vol_exist to
 * false and vol_name to null, so an unset field cannot be told apart from a real zero or false.
 */
package com.ck101.comics.data.object;

public class ObjVols {
    private int vol_id;
    private int vol;
    private String vol_name;
    private int vol_total_page;
    private boolean vol_exist;
    private int vol_type;

    public int getVol_type() {
        return vol_type;
    }

    public void setVol_type(int vol_type) {
        this.vol_type = vol_type;
    }

    public int getVol_id() {
        return vol_id;
    }

    public void setVol_id(int vol_id) {
        this.vol_id = vol_id;
    }

    public int getVol() {
        return vol;
    }

    public void setVol(int vol) {
        this.vol = vol;
    }

    public String getVol_name() {
        return vol_name;
    }

    public void setVol_name(String vol_name) {
        this.vol_name = vol_name;
    }

    public int getVol_total_page() {
        return vol_total_page;
    }

    public void setVol_total_page(int vol_total_page) {
        this.vol_total_page = vol_total_page;
    }

    public boolean isVol_exist() {
        return vol_exist;
    }

    public void setVol_exist(boolean vol_exist) {
        this.vol_exist = vol_exist;
    }
}
