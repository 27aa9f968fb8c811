package com.ck101.comics.custom.ui;

/**
 * Adds nothing to ComicInfo; all state comes from the builder.
 */
public class SecondaryDialog extends ComicInfo {

    public SecondaryDialog(ComicInfo.ComicInfoBuilder builder) {
        super(builder);
    }

}
