/*
 * Exposes only getters over the parsed answer. The nested DataBean groups the volume's id and
 * name, pid, the share subject and content, and the ObjVolPages list in the answer's order.
 */
package com.ck101.comics.data.object;

import java.util.List;

/**
 * Answer of api/comic/page: the pages of one volume.
 */
public class ObjComicPageReturn {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int comic_vol_id;
        private String comic_vol_name;
        private int pid;
        private String share_subject;
        private String share_content;
        /**
         * Nothing here initialises this list, so it stays null unless the answer fills it.
         */
        private List<ObjVolPages> vol_pages;

        public int getComic_vol_id() {
            return comic_vol_id;
        }

        public String getComic_vol_name() {
            return comic_vol_name;
        }

        public int getPid() {
            return pid;
        }

        public String getShare_subject() {
            return share_subject;
        }

        public String getShare_content() {
            return share_content;
        }

        public List<ObjVolPages> getVol_pages() {
            return vol_pages;
        }
    }
}
