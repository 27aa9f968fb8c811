/*
 * Shows a full-screen gate that offers a rewarded video ad and reports how it ended by posting a
 * ComicHelper.readerAdStatus value on the default EventBus. onCreate sizes the panel and play icon
 * from the screen height and starts loading the ad through MVRewardVideoHandler. The play icon and
 * the watch button share playListener, which shows the ad when it is ready or asks for another
 * load. A failed load or an ad closed after a complete view runs grantRewardAndClose; the close
 * icon posts one of two "none watch" statuses instead, and the back key does nothing.
 */
package com.ck101.comics;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.ck101.comics.core.BaseActivity;
import com.ck101.comics.core.ComicsApp;
import com.ck101.comics.custom.ui.CKCustomOffsetButton;
import com.ck101.comics.data.object.ObjAdCount;
import com.ck101.comics.utils.AnalyticsHelper;
import com.ck101.comics.utils.AppUtils;
import com.ck101.comics.utils.ComicHelper;
import com.ck101.comics.utils.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mobvista.msdk.out.MVRewardVideoHandler;
import com.mobvista.msdk.out.RewardVideoListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class RewardViewActivity extends BaseActivity {
    private String placementId = "YOUR_MOBVISTA_UNIT_ID";
    /**
     * Chooses which status closeListener posts: true posts noneWatchIntoClose, false posts
     * noneWatchReadingClose; onCreate resets it to false.
     */
    private boolean watchIntoClose = false;
    /**
     * Read from the "countCling" intent extra, defaulting to false; it selects the "First" rather
     * than "over" analytics labels.
     */
    private boolean isFirstAd = false;
    private MVRewardVideoHandler rewardVideoHandler;

    private SimpleDraweeView closeIcon, playIcon;
    private View rewardView;
    private CKCustomOffsetButton blockWatchButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_block_view);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Panel height is a third of the screen and the play icon a third of that, in integer
        // pixels: on a 1920 px tall screen the panel is 640 px and the icon 213 px square.
        int height = dm.heightPixels / 3;

        this.closeIcon = (SimpleDraweeView) findViewById(R.id.reward_close_icon);
        this.playIcon = (SimpleDraweeView) findViewById(R.id.reward_play_icon);
        this.blockWatchButton = (CKCustomOffsetButton) findViewById(R.id.reward_block_watch);
        this.rewardView = findViewById(R.id.reward_view);

        this.blockWatchButton.setOnClickListener(this.playListener);

        this.watchIntoClose = false;
        // A caller that omits the extra gets the "over" analytics labels.
        this.isFirstAd = getIntent().getBooleanExtra("countCling", false);

        this.closeIcon.setImageURI(ImageLoader.resourceUri(R.drawable.ic_white_close));
        this.closeIcon.setOnClickListener(this.closeListener);

        // The cast requires the play icon's parent to be a ConstraintLayout; any other parent
        // throws ClassCastException here.
        ConstraintLayout.LayoutParams playIconParams = (ConstraintLayout.LayoutParams) this.playIcon.getLayoutParams();
        playIconParams.height = height / 3;
        // Width copies height so the icon stays square.
        playIconParams.width = playIconParams.height;
        this.playIcon.setLayoutParams(playIconParams);
        this.playIcon.setImageURI(ImageLoader.resourceUri(R.drawable.img_play_btn));
        this.playIcon.setOnClickListener(this.playListener);

        ConstraintLayout.LayoutParams rewardViewParams = (ConstraintLayout.LayoutParams) this.rewardView.getLayoutParams();
        rewardViewParams.height = height;
        rewardViewParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
        this.rewardView.setLayoutParams(rewardViewParams);

        // Loading starts at creation so the ad may already be ready by the time the user taps
        // play.
        loadRewardVideo();
    }


    /**
     * Because super is not called, the default finish never runs; the screen leaves only through
     * the close icon or grantRewardAndClose.
     */
    @Override
    public void onBackPressed() {
        // keep from back
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The slide-down exit animation is applied only when the activity is actually leaving, not
        // when it is merely paused behind another screen.
        if (isFinishing()) {
            overridePendingTransition(R.anim.activity_slide_in_down, R.anim.activity_slide_out_down);
        }
    }
    private void loadRewardVideo() {
        //bind RewardVideo
        try {
            rewardVideoHandler = new MVRewardVideoHandler(this, placementId);
            rewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {

                @Override
                public void onVideoLoadSuccess(String message) {
                    Log.e("RewardViewActivity", "onVideoLoadSuccess:" + message);
                }

                // RewardVideo ad request failed
                @Override
                public void onVideoLoadFail(String message) {
                    Log.e("RewardViewActivity", "onVideoLoadFail:" + message);
                    // A failed load takes the same path as a completed view, so the reward is
                    // granted and the gate closes without any ad being shown.
                    grantRewardAndClose();
                }

                @Override
                public void onVideoAdClicked(String message) {
                    Log.e("RewardViewActivity", "onVideoAdClicked");
                }

                //RewardVideo ad play error
                @Override
                public void onShowFail(String message) {
                    // A show failure is only logged; the gate stays open and tapping play again
                    // re-shows or reloads.
                    Log.e("RewardViewActivity", "onShowFail=" + message);
                }

                @Override
                public void onAdShow() {
                    Log.e("RewardViewActivity", "onAdShow");
                }

                @Override
                public void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount) {
                    // 奖励时间到达给出奖励
                    if (isCompleteView) {
                        // Closing before a complete view posts nothing and keeps the gate open.
                        grantRewardAndClose();
                    }
                }
            });
            // 加载广告
            rewardVideoHandler.load();
        } catch (Exception e) {
            // A failure creating or binding the handler is only logged, under the onShowFail
            // label.
            Log.e("RewardViewActivity", "onShowFail=" + e.getMessage());
            e.printStackTrace();
        }
    }

    private void grantRewardAndClose() {
        // The status is posted before finish; finish only schedules the close, so the preference
        // write below still runs.
        EventBus.getDefault().post(ComicHelper.readerAdStatus.watchComplete);
        this.finish();
        // Resets the stored "AdultAdCount" entry in the "config" preferences to an ObjAdCount with
        // an empty read list.
        ObjAdCount adCount = new ObjAdCount();
        adCount.setReadCount(new ArrayList<>());
        AppUtils.putPref(ComicsApp.getAppContext(), "config", "AdultAdCount", adCount);
    }

    private View.OnClickListener closeListener = view -> {
        if (isFirstAd) {
            // On the first ad both the "First" and the "over" leave events are sent.
            AnalyticsHelper.sendEvent("Button", "click", "Read_Adult_First_Leave");
        }
        AnalyticsHelper.sendEvent("Button", "click", "Read_Adult_over_Leave");
        if (watchIntoClose) {
            EventBus.getDefault().post(ComicHelper.readerAdStatus.noneWatchIntoClose);
        } else {
            EventBus.getDefault().post(ComicHelper.readerAdStatus.noneWatchReadingClose);
        }
        this.finish();
    };

    private View.OnClickListener playListener = view -> {
        // The analytics label depends on which view was tapped and on isFirstAd; the ad logic
        // below is the same for both views.
        if (view.getId() == R.id.reward_play_icon && isFirstAd) {
            AnalyticsHelper.sendEvent("Button", "click", "Read_Adult_First_Play");
        } else if (view.getId() == R.id.reward_play_icon) {
            AnalyticsHelper.sendEvent("Button", "click", "Read_Adult_over_Play");
        }

        if (view.getId() == R.id.reward_block_watch && isFirstAd) {
            AnalyticsHelper.sendEvent("Button", "click", "Read_Adult_First_watchAD");
        } else if (view.getId() == R.id.reward_block_watch) {
            AnalyticsHelper.sendEvent("Button", "click", "Read_Adult_over_watchAD");
        }

        // A tap before loading finishes triggers another load instead of showing anything; the
        // user must tap again once loaded.
        if (rewardVideoHandler.isReady()) {
            rewardVideoHandler.show(null);
        } else {
            rewardVideoHandler.load();
        }
    };

}
