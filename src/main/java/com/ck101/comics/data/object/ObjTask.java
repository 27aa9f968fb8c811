package com.ck101.comics.data.object;

/**
 * One mission of the config: its name, the points it gives and how many times it can be done.
 */
public class ObjTask {

    private String task;
    private int point;
    private int times;

    public String getTask() {
        return task;
    }

    public int getPoint() {
        return point;
    }

    public int getTimes() {
        return times;
    }
}
