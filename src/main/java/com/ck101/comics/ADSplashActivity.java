/*
 * Shows one welcome image for a second, then starts MainFrameActivity as a new task and passes on
 * any "pushData" bundle from its own intent. When a saved config exists, the start is simply
 * delayed. Otherwise the activity first requests the mission counters and the config, listens on
 * EventBus, and schedules the start only when the config result arrives. Both paths share one
 * Handler and one Runnable, and onDestroy removes the pending Runnable, so leaving early starts
 * nothing.
 */
package com.ck101.comics;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.ck101.comics.core.BaseActivity;
import com.ck101.comics.core.UserSession;
import com.ck101.comics.custom.adapter.WelcomePagerAdapter;
import com.ck101.comics.custom.ui.NonSwipeableViewPager;
import com.ck101.comics.data.result.ResultGetConfig;
import com.ck101.comics.data.task.TaskGetConfig;
import com.ck101.comics.data.task.TaskUserMissionRemain;
import com.google.firebase.iid.FirebaseInstanceId;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * 廣告開屏頁: shows the splash image for a moment, then opens the main panel. Deep-link
 * parameters ("pushData") are passed on.
 */
public class ADSplashActivity extends BaseActivity {

    /**
     * Delay in milliseconds between having a config and opening the main panel.
     */
    private static final int SPLASH_MILLIS = 1000;

    /**
     * Created with the activity on the main thread, so openMain runs on the main thread.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ArrayList<Integer> pages = new ArrayList<>();
        pages.add(R.drawable.img_welcome_page);
        NonSwipeableViewPager viewPager = (NonSwipeableViewPager) findViewById(R.id.splash_view_pager);
        viewPager.setAdapter(new WelcomePagerAdapter(this, pages, null));

        if (UserSession.getInstance().getConfig() != null) {
            handler.postDelayed(openMain, SPLASH_MILLIS);
        } else {
            // Opened from a link before the app's first launch: nothing has loaded the missions
            // and the config that the main panel reads.
            EventBus.getDefault().register(this);
            // A logged-out user is sent as uid 0.
            new TaskUserMissionRemain.Builder()
                    .ck_uid(UserSession.getInstance().isLoggedIn() ? UserSession.getInstance().getUserInfo().getUid() : 0L)
                    .build();
            // Only the config result is awaited here; nothing in this class listens for the
            // mission request's result.
            new TaskGetConfig.Builder()
                    .device_token(UserSession.getInstance().getDeviceId())
                    .token(FirebaseInstanceId.getInstance().getToken())
                    .os_type(1)
                    .notification(1)
                    .build();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetConfig(ResultGetConfig result) {
        // Unregistering first means a later config result cannot schedule the start a second time.
        EventBus.getDefault().unregister(this);
        handler.postDelayed(openMain, SPLASH_MILLIS);
    }

    @Override
    protected void onDestroy() {
        // Leaving early (back) opens nothing.
        handler.removeCallbacks(openMain);
        // The activity registers only on the path without a config, so this check skips
        // unregistering when it never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    private final Runnable openMain = new Runnable() {
        @Override
        public void run() {
            Intent mainIntent = new Intent(ADSplashActivity.this, MainFrameActivity.class);
            // Clearing the task takes this splash off the back stack, so pressing back in the main
            // panel does not return here.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            Bundle pushBundle = getIntent().getBundleExtra("pushData");
            if (pushBundle != null) {
                mainIntent.putExtra("pushData", pushBundle);
            }
            startActivity(mainIntent);
            finish();
        }
    };
}
