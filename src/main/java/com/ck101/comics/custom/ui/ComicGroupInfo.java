/*
 * A ComicInfo subtype that adds no state of its own and hands its builder straight to the
 * superclass constructor.
 */
package com.ck101.comics.custom.ui;

public class ComicGroupInfo extends ComicInfo {

    public ComicGroupInfo(ComicInfo.ComicInfoBuilder builder) {
        super(builder);
    }

}
