package com.ck101.comics.data.object.retrun;

import com.ck101.comics.data.object.ObjBanner;
import com.ck101.comics.data.object.ObjComic;

import java.util.List;

/**
 * Answer of api/comic/index. The first entry carries the banners, each later entry one home
 * section with its comics.
 */
public class ObjComicIndexReturn {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private List<ObjBanner> banner;
        private String section_name;
        private int cate_id;
        private List<ObjComic> comic;

        public List<ObjBanner> getBanner() {
            return banner;
        }

        public String getSection_name() {
            return section_name;
        }

        public int getCate_id() {
            return cate_id;
        }

        public List<ObjComic> getComic() {
            return comic;
        }
    }
}
