/*
 * Runs TaskBase jobs on a fixed-size thread pool when the device reports a network, and otherwise
 * parks them and shows a no-network dialog on the main thread. execute() checks connectivity on
 * every call. An offline task goes into mNetErrorQueue, and a Message to the main-looper handler
 * opens the dialog. The dialog's retry button first retries only the task that opened it. A later
 * press either resubmits every parked task when back online or opens a second dialog offering
 * Wi-Fi settings. The static flags dialogFlag and hasRetry gate these steps, and because they are
 * static they keep their values through recycle().
 */
package com.ck101.comics.data;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.ck101.comics.R;
import com.ck101.comics.core.BaseActivity;
import com.ck101.comics.core.ComicsApp;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    
    /**
     * Single shared instance; getInstance() creates it on first use and recycle() clears it, so
     * the next call builds a new pool.
     */
    private static TaskExecutor sInstance;
    /**
     * Work queue handed to the pool; it is unbounded, so once all nCPU threads are busy further
     * tasks wait here instead of being rejected.
     */
    private LinkedBlockingQueue<Runnable> mQueue;
    /**
     * dialogFlag is set once a no-network dialog is shown and hasRetry after the first retry
     * press; either one makes showNoNetWorkDialog return early, so repeated offline calls don't
     * stack more no-network dialogs.
     */
    private static boolean dialogFlag = false, hasRetry = false;
    /**
     * Holds the most recently built dialog; both dialog builders overwrite it, which is why the
     * buttons dismiss the dialog stored in their view tag.
     */
    private Dialog dialog;
    private ConnectivityManager connectivityManager;
    private NetworkInfo activeNetwork;
    /**
     * Context for building dialogs and starting the settings screen, read from
     * BaseActivity.getInstance() each time a task is parked offline.
     */
    private Context mContext;
    private boolean isConnected = false;
    /**
     * Tasks submitted while offline, in arrival order; the retry button drains and resubmits them
     * once connected.
     */
    private LinkedBlockingQueue<Runnable> mNetErrorQueue;

    private TaskExecutor() {
        super();
        // Core and maximum size are both the CPU count, e.g. 4 cores gives 4 threads and a fifth
        // task waits in mQueue; the 1-second keep-alive only affects threads above the core size,
        // so none time out here.
        int nCPU = Runtime.getRuntime().availableProcessors();
        mNetErrorQueue = new LinkedBlockingQueue<Runnable>();
        mQueue = new LinkedBlockingQueue<Runnable>();
        mThreadPool = new ThreadPoolExecutor(
                nCPU, nCPU, 1, TimeUnit.SECONDS, mQueue);
        // Uses the application context, so the service lookup does not depend on any activity.
        connectivityManager = (ConnectivityManager) ComicsApp.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static TaskExecutor getInstance() {
        if (sInstance == null) {
            sInstance = new TaskExecutor();
        }
        return sInstance;
    }

    /**
     * Shuts the pool down and forgets the instance; the static dialog flags keep their values.
     */
    public static void recycle() {
        if (sInstance == null) {
            return;
        }
        sInstance.shutdown();
        sInstance = null;
    }

    private ThreadPoolExecutor mThreadPool;

    /**
     * Returns the pool itself, so work submitted through it skips the connectivity check and
     * dialog handling in execute().
     */
    public Executor getExcutor() {
        return mThreadPool;
    }

    public void execute(TaskBase task) {
        // Connectivity is read into fields that the retry listener also overwrites;
        // isConnectedOrConnecting counts a connection still being set up as online.
        activeNetwork = connectivityManager.getActiveNetworkInfo();
        isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        if(task==null){
            return;
        }
        if (isConnected) {
            try {
                mThreadPool.execute(task);
            } catch(Exception e) {
                Log.e("gw", "exception:" + e.getMessage());
            }
        } else {
            mContext = BaseActivity.getInstance();
            mNetErrorQueue.add(task);
            // show No Internet Connection dialog
            Message message = new Message();
            message.obj = task;
            handler.sendMessage(message);
        }
    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread where dialogs are created
     * and shown.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                showNoNetWorkDialog((TaskBase) msg.obj);
            }
        }
    };

    /**
     * Builds a full-screen no-network dialog whose retry button works in stages: the first press
     * retries only this task, and later presses either flush all parked tasks or open the settings
     * dialog.
     */
    private void showNoNetWorkDialog(final TaskBase task) {
        dialog = new Dialog(mContext, R.style.ComicAlertDialog);
        // Returns when a dialog is already up or a retry has been pressed, so while still offline
        // the task re-parked by the first retry does not open a second dialog.
        if(dialogFlag || hasRetry){
            return;
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_network_error,null);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        LayoutParams lp = dialogWindow.getAttributes();
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key, so the dialog can only be left through its
                // button.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false; // 默认返回 false
                }
            }
        });

        View retryBtn = dialog.findViewById(R.id.no_network_btn);
        // The tag keeps this exact dialog so the listener dismisses it even after the dialog field
        // has been replaced.
        retryBtn.setTag(dialog);
        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                activeNetwork = connectivityManager.getActiveNetworkInfo();
                isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                // Press order: the first press (hasRetry false) takes the last branch; a later
                // press while online resets both flags and flushes the queue; a later press while
                // offline opens the settings dialog and leaves hasRetry set unless that dialog's
                // settings button clears it.
                if (hasRetry && isConnected) {
                    hasRetry = false;
                    dialogFlag = false;
                    // The flush runs on a new thread so the 500 ms sleep does not block the UI
                    // thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Waits 500 ms off the main thread, then takes the parked tasks out
                                // of the queue and resubmits each; execute() checks connectivity
                                // again for each and parks a task again while offline.
                                Thread.sleep(500);
                                ArrayList<Runnable> parked = new ArrayList<Runnable>();
                                mNetErrorQueue.drainTo(parked);
                                for (Runnable r : parked) {
                                    execute((TaskBase) r);
                                }
                                ((Dialog) v.getTag()).dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else if (hasRetry && !isConnected) {
                    showSettingDialog();
                } else {
                    hasRetry = true;
                    // Taken out of the queue, so the next resubmission does not run it again.
                    mNetErrorQueue.remove(task);
                    // execute() checks connectivity again: online it submits the task, offline it
                    // parks the task again and posts a message that showNoNetWorkDialog ignores
                    // because hasRetry is now true.
                    execute(task);
                }
            }
        });
        // Set before show() so further offline calls reaching this method return early.
        dialogFlag = true;
        dialog.show();
    }

    /**
     * Shows a bottom-aligned two-button dialog over the no-network dialog; back is consumed here
     * too.
     */
    private void showSettingDialog() {
        dialog = new Dialog(mContext, R.style.ComicAlertDialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_result_style3,null);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        LayoutParams lp = dialogWindow.getAttributes();
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false; // 默认返回 false
                }
            }
        });
        ((TextView) dialog.findViewById(R.id.dialog_result_style3_title)).setText(mContext.getString(R.string.dialog_network_error_title)); //title
        TextView subtitleTxt = (TextView) dialog.findViewById(R.id.dialog_result_style3_subtitle);
        subtitleTxt.setVisibility(View.VISIBLE);
        subtitleTxt.setText(mContext.getString(R.string.dialog_network_error_subtitle)); //subtitle
        TextView btn1 = (TextView) dialog.findViewById(R.id.dialog_result_style3_btn1);
        btn1.setText(mContext.getString(R.string.dialog_network_error_setting)); // left btn text
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //left btn click
                hasRetry = false;
                // With hasRetry cleared above, the next retry press on the no-network dialog
                // retries a single task again; the intent names the system Wi-Fi settings
                // component, and FLAG_ACTIVITY_NEW_TASK lets it start from a context that may not
                // be an activity.
                Intent intent = new Intent(Intent.ACTION_MAIN, null);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                ComponentName cn = new ComponentName("com.android.settings",
                        "com.android.settings.wifi.WifiSettings");
                intent.setComponent(cn);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                // Dismisses whatever the dialog field holds at click time, normally this settings
                // dialog; the no-network dialog stays open.
                dialog.dismiss();
            }
        });
        TextView btn2 = (TextView) dialog.findViewById(R.id.dialog_result_style3_btn2);
        btn2.setText(mContext.getString(R.string.dialog_network_error_cancel)); //right btn text
        // Tagged so this button closes only the settings dialog, leaving the no-network dialog and
        // hasRetry unchanged.
        btn2.setTag(dialog);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //right btn click
                ((Dialog) v.getTag()).dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Removes a task from the pool's queue before it starts; a running task, or one parked in
     * mNetErrorQueue, is not affected.
     */
    public void remove(TaskBase task) {
        if(task == null){
            return;
        }
        mThreadPool.remove(task);
    }

    public void shutdown() {
        if (mThreadPool != null) {
            try {
                // shutdown() lets running tasks finish and accepts no new ones; clearing mQueue
                // afterwards drops the tasks that had not started.
                mThreadPool.shutdown();
            } finally {
                // Nulled in finally so the field is cleared even if shutdown throws.
                mThreadPool = null;
            }
        }
        if (mQueue != null) {
            mQueue.clear();
            mQueue = null;
        }
    }

}
