/*
 * Describes one page of a volume: its ids, page number and URL, header and tail flags, the volume
 * name and total size, and an optional list of slice URLs with a URL part string. Every member is
 * a plain accessor except toString, which renders the whole object as JSON through Gson.
 */
package com.ck101.comics.data.object;

import com.google.gson.Gson;

import java.util.List;

public class ObjVolPages {
    private int vol_id;
    private int page_id;
    private String page_url;
    /**
     * vol_header and vol_tail default to false, so a page built without setting them reads as
     * neither first nor last.
     */
    private boolean vol_header;
    private int page_no;
    /**
     * Stored separately from page_no; nothing in this class checks that page_no falls within
     * volTotalSize.
     */
    private int volTotalSize;
    private boolean vol_tail;
    private String volName;
    private int pageVolindex;
    /**
     * Null until set. The getter and setter pass the same list object without copying, so a change
     * made through either side is seen by both.
     */
    private List<String> imgs_slice_page_url;
    private String slice_page_url_part;

    public int getPage_id() {
        return page_id;
    }

    public void setPage_id(int page_id) {
        this.page_id = page_id;
    }

    public String getPage_url() {
        return page_url;
    }

    public void setPage_url(String page_url) {
        this.page_url = page_url;
    }

    public boolean isVol_header() {
        return vol_header;
    }

    public void setVol_header(boolean vol_header) {
        this.vol_header = vol_header;
    }

    public int getPage_no() {
        return page_no;
    }

    public void setPage_no(int page_no) {
        this.page_no = page_no;
    }

    public int getVolTotalSize() {
        return volTotalSize;
    }

    public void setVolTotalSize(int volTotalSize) {
        this.volTotalSize = volTotalSize;
    }

    public boolean isVol_tail() {
        return vol_tail;
    }

    public void setVol_tail(boolean vol_tail) {
        this.vol_tail = vol_tail;
    }

    public String getVolName() {
        return volName;
    }

    public void setVolName(String volName) {
        this.volName = volName;
    }

    public int getPageVolindex() {
        return pageVolindex;
    }

    public void setPageVolindex(int pageVolindex) {
        this.pageVolindex = pageVolindex;
    }

    @Override
    public String toString() {
        // Builds a new Gson on every call and serializes all fields, including the whole slice url
        // list. Null fields are left out by Gson's default.
        return new Gson().toJson(this);
    }

    public int getVol_id() {
        return vol_id;
    }

    public void setVol_id(int vol_id) {
        this.vol_id = vol_id;
    }

    public List<String> getImgs_slice_page_url() {
        return imgs_slice_page_url;
    }

    public void setImgs_slice_page_url(List<String> imgs_slice_page_url) {
        this.imgs_slice_page_url = imgs_slice_page_url;
    }

    public String getSlice_page_url_part() {
        return slice_page_url_part;
    }

    public void setSlice_page_url_part(String slice_page_url_part) {
        this.slice_page_url_part = slice_page_url_part;
    }
}
