/*
 * A ComicInfo subtype that adds no state of its own and hands its builder straight to the
 * superclass constructor.
 */
package com.ck101.comics.custom.ui;

public class ComicChildInfo extends ComicInfo {

    public ComicChildInfo(ComicInfo.ComicInfoBuilder builder) {
        super(builder);
    }

}
