/*
 * Runs one main-thread loop, begun by start and ended by stop, that ticks every queued
 * CountdownTask about once per millisecond.
 */
package com.ck101.comics.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ConcurrentLinkedQueue;

public class MainLoopScheduler implements Runnable {

    private static MainLoopScheduler instance;

    private ConcurrentLinkedQueue<CountdownTask> taskQueue;
    private Handler handler;

    private MainLoopScheduler() {

        taskQueue = new ConcurrentLinkedQueue<>();
        handler = new Handler(Looper.getMainLooper());
        // The first pass is posted, and each pass reposts itself before doing its work, so the
        // loop keeps going.
        handler.postDelayed(this, 1);
    }

    public static void start() {
        if (instance == null) {
            instance = new MainLoopScheduler();
        }
    }

    public static void stop() {

        if (instance == null) {
            return;
        }

        instance.clear();
        instance = null;
    }

    @Override
    public void run() {

        // 每次執行時排下一次，直到 stop 移除
        handler.postDelayed(this, 1);

        if (taskQueue.isEmpty()) {
            return;
        }

        // Ticking a snapshot lets tasks be added to or removed from the queue during a pass.
        CountdownTask[] pendingTask = new CountdownTask[taskQueue.size()];
        taskQueue.toArray(pendingTask);

        for (CountdownTask task : pendingTask) {
            task.tick();
        }
    }

    private void clear() {

        if (taskQueue != null) {
            taskQueue.clear();
            taskQueue = null;
        }

        if (handler != null) {
            // Runnables posted with postDelayed carry what 0, so this removes the pending pass.
            handler.removeMessages(0);
            handler = null;
        }
    }
}
