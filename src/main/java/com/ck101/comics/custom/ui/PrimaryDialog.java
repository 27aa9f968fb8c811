package com.ck101.comics.custom.ui;

/**
 * Adds nothing to ComicInfo; all state comes from the builder.
 */
public class PrimaryDialog extends ComicInfo {

    public PrimaryDialog(ComicInfo.ComicInfoBuilder builder) {
        super(builder);
    }

}
