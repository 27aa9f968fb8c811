/*
 * Holds enums for reader ad states, tag kinds, catalog kinds and tab, view and edit commands, plus
 * a lookup from a tag id to a fixed label.
 */
package com.ck101.comics.utils;

public class ComicHelper {

    public enum readerAdStatus {
        firstTimeReading,
        onReadingPopup,
        onReadingShrink,
        watchComplete,
        noneWatchReadingClose,
        noneWatchIntoClose
    }

    public enum tagType {
        adult,
        vol,
        rank,
        cate
    }

    public enum catalogType {
        normal,
        update,
        read
    }

    public enum tabControl {
        storeOpenOnly,
        tabOpen,
        tabClose,
        modifyOpen,
        modifyClose,
        storeWithTabOpen,
        exitPersonalPage
    }

    public enum viewControl {
        none,
        refresh
    }

    public enum modifyControl {
        selectAll,
        delete
    }

    /**
     * Ids 1 to 4 each have their own label; any other id, including 0 or a negative value, gets
     * the label for 1.
     */
    public static String getTagLabel(int id) {
        String label;
        switch (id) {
            case 1:
                label = "話";
                break;
            case 2:
                label = "集";
                break;
            case 3:
                label = "篇";
                break;
            case 4:
                label = "番外";
                break;
            default:
                label = "話";
                break;
        }
        return label;
    }
}
