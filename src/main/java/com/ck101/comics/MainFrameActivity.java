/*
 * Hosts the app's fragment stack after the splash. onCreate picks the first fragment, using push
 * data to open a linked comic when it names one, and passes navigation extras as its arguments.
 * onResume and onPause start and stop CpiTaskService, so it runs only while this screen is in the
 * foreground. Back pops fragments down to the first one, then needs a second press within one
 * second to exit, and onStop clears image and file caches.
 */
package com.ck101.comics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.Toast;

import com.ck101.comics.core.BaseActivity;
import com.ck101.comics.fragment.FirstLevelFragment;
import com.ck101.comics.service.CpiTaskService;
import com.ck101.comics.service.DeepLinkFragments;
import com.ck101.comics.utils.AppUtils;
import com.ck101.comics.utils.MainLoopScheduler;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;

import java.io.File;

public class MainFrameActivity extends BaseActivity {

    /**
     * True during the one second after the first back press at the root; a second press within
     * that window finishes the activity.
     */
    private boolean exitPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_frame);

        Fragment entry = new FirstLevelFragment();
        // Navigation extras that become the first fragment's arguments.
        Bundle bundle = getIntent().getBundleExtra("navType");
        Bundle pushBundle = getIntent().getBundleExtra("pushData");

        if ( pushBundle != null ) {

            // Push data replaces the default first-level fragment, unless it names no comic.
            Fragment linked = DeepLinkFragments.create(pushBundle);
            // DeepLinkFragments.create returns null when the push data names no comic, and the
            // default first-level fragment is kept.
            if (linked != null) {
                entry = linked;
            }
        }

        if (bundle != null) {

            // A copy is set, so the fragment's edits to its arguments do not change the intent's
            // own bundle.
            entry.setArguments(new Bundle(bundle));
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();

        // The first fragment is added to the back stack too, which is why back only pops while
        // more than one entry exists.
        tx.add(R.id.fragments_container, entry).addToBackStack(null).commit();
    }

    @Override
    protected void onResume() {

        super.onResume();

        // 啟動 CpiTaskService
        startService(new Intent(MainFrameActivity.this, CpiTaskService.class));
    }

    @Override
    protected void onPause() {

        // Stopping here pairs with the start in onResume.
        super.onPause();

        // 關閉 CpiTaskService
        stopService(new Intent(MainFrameActivity.this, CpiTaskService.class));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (exitPending) {
                finish();
                return true;
            }
            // Pops the top entry by its id, inclusive, e.g. with 3 entries index 2 is removed;
            // with one entry left the exit prompt is shown instead.
            if (!exitPending && getSupportFragmentManager().getBackStackEntryCount() > 1) {
                FragmentManager.BackStackEntry previous = getSupportFragmentManager().getBackStackEntryAt
                        (getSupportFragmentManager().getBackStackEntryCount() - 1);
                getSupportFragmentManager().popBackStack(previous.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } else {
                if (exitPending) {
                    return true;
                }
                final Toast toast = Toast.makeText(this, R.string.ac_exit_msg, Toast.LENGTH_SHORT);
                toast.show();
                // Hides the toast and clears exitPending after one second, so a later press starts
                // the prompt again.
                new CountDownTimer(1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        toast.cancel();
                        exitPending = false;
                    }
                }.start();
                exitPending = true;
            }
            // The back key is always consumed here, so the default back handling never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onStop() {

        super.onStop();

        // Runs every time the activity stops: it clears Fresco's memory and disk caches, empties
        // the cache directory, forces a collection and stops MainLoopScheduler.
        final ImagePipeline imagePipeline = Fresco.getImagePipeline();

        imagePipeline.clearMemoryCaches();
        imagePipeline.clearDiskCaches();

        clearCacheDir(this);

        AppUtils.forceGc();

        MainLoopScheduler.stop();
    }

    private static void clearCacheDir(Context context) {
        // Any failure while deleting is swallowed, so onStop always completes.
        try {
            deleteDirectory(context.getCacheDir());
        } catch (Exception ignore) {
        }
    }

    /**
     * Deletes depth-first and stops at the first child it cannot delete, returning false; the
     * directory itself is removed last. A null or missing path returns false.
     */
    private static boolean deleteDirectory(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDirectory(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if(dir!= null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }
}
