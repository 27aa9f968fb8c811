package com.ck101.comics;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.ck101.comics.core.BaseActivity;
import com.ck101.comics.custom.adapter.WelcomePagerAdapter;
import com.ck101.comics.custom.ui.NonSwipeableViewPager;

import java.util.ArrayList;

/**
 * 廣告開屏頁: shows the splash image for a moment, then opens the main panel. Deep-link
 * parameters ("pushData") are passed on.
 */
public class ADSplashActivity extends BaseActivity {

    private static final int SPLASH_MILLIS = 1000;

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

        handler.postDelayed(openMain, SPLASH_MILLIS);
    }

    @Override
    protected void onDestroy() {
        // Leaving early (back) opens nothing.
        handler.removeCallbacks(openMain);
        super.onDestroy();
    }

    private final Runnable openMain = new Runnable() {
        @Override
        public void run() {
            Intent mainIntent = new Intent(ADSplashActivity.this, MainFrameActivity.class);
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
