/*
 * Holds one banner's data: an image URL string, a label string and six fields typed Object, all
 * stored and returned unchanged by plain getters and setters.
 */
package com.ck101.comics.data.object;

public class ObjBanner {
    private String thumb_url;
    /**
     * The Object-typed fields accept any value, so a reader has to check or cast the runtime type
     * before use; nothing here converts them, and each stays null until set.
     */
    private Object comic_id;
    private Object cate_name;
    private Object cate_id;
    private Object web_url;
    private Object android_url;
    private Object ios_url;
    /**
     * The label is a String like the image URL, so only these two fields can be used as text
     * without a cast.
     */
    private String ga_label;

    public String getThumb_url() {
        return thumb_url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }

    public Object getComic_id() {
        return comic_id;
    }

    public void setComic_id(Object comic_id) {
        this.comic_id = comic_id;
    }

    public Object getCate_name() {
        return cate_name;
    }

    public void setCate_name(Object cate_name) {
        this.cate_name = cate_name;
    }

    public Object getCate_id() {
        return cate_id;
    }

    public void setCate_id(Object cate_id) {
        this.cate_id = cate_id;
    }

    public Object getWeb_url() {
        return web_url;
    }

    public void setWeb_url(Object web_url) {
        this.web_url = web_url;
    }

    public Object getAndroid_url() {
        return android_url;
    }

    public void setAndroid_url(Object android_url) {
        this.android_url = android_url;
    }

    public Object getIos_url() {
        return ios_url;
    }

    public void setIos_url(Object ios_url) {
        this.ios_url = ios_url;
    }

    public String getGa_label() {
        return ga_label;
    }

    public void setGa_label(String ga_label) {
        this.ga_label = ga_label;
    }
}
