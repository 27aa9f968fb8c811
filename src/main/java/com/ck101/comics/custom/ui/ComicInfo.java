/*
 * Pairs a page index with an ObjComic in public fields; the nested builder gathers both values
 * through chained setters, and the protected constructor copies them from a builder.
 */
package com.ck101.comics.custom.ui;

import com.ck101.comics.data.object.ObjComic;

public class ComicInfo {

    public int pageIndex;
    public ObjComic comic;

    protected ComicInfo(ComicInfoBuilder builder) {

        this.pageIndex = builder.pageIndex;
        this.comic = builder.comic;

    }

    public static final class ComicInfoBuilder {
        private int pageIndex;
        private ObjComic comic;

        /**
         * Each setter returns the builder itself so calls can be chained.
         */
        public ComicInfoBuilder setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
            return this;
        }

        public ComicInfoBuilder setComic(ObjComic comic) {
            this.comic = comic;
            return this;
        }
    }

}
