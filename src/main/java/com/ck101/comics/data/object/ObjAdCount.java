/*
 * Plain holder for a boolean flag and a list of ObjRecord entries; its getters and setters pass
 * values through unchanged, and the list stays null until set.
 */
package com.ck101.comics.data.object;

import java.util.ArrayList;

public class ObjAdCount {

    private boolean countCling;
    private ArrayList<ObjRecord> readCount;

    public boolean isCountCling() {
        return countCling;
    }

    public void setCountCling(boolean countCling) {
        this.countCling = countCling;
    }

    public ArrayList<ObjRecord> getReadCount() {
        return readCount;
    }

    public void setReadCount(ArrayList<ObjRecord> readCount) {
        this.readCount = readCount;
    }
}
