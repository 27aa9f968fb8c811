package com.ck101.comics.utils;

public class CountdownTask {

    /**
     * 時間間隔，依照主迴圈的頻率而定
     */
    private int interval;

    /**
     * 剩餘時間，其單位與時間間隔 interval 相同
     */
    private int remaining;

    /**
     * 執行的任務
     */
    private Runnable task;

    /**
     * 每 tick 一次，將 remaining 遞減 1，若減至 0，則執行任務，並重設 remaining 為
     * interval 原本的值。
     */
    public final void tick() {

        remaining--;

        if (remaining > 0) {
            return;
        }

        remaining = interval;
        task.run();
    }

}
