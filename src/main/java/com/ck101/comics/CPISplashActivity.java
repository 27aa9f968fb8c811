/*
 * Gates entry to the main screen behind one of two unlock paths: watching a Mobvista reward video,
 * or installing and then opening a promoted app. onCreate builds the disabled two-step screen and
 * starts loading the video. onResume either runs a countdown that enables the video button or,
 * once a CPI config has arrived, starts a background poll for the promoted app; it then fires a
 * comic-index or a device request. Results come back over EventBus in a chain: the device result
 * requests the config, the config result picks CPI or video mode, and the comic-index result
 * stores home data and opens MainFrameActivity. The ObjCpiRecord loaded at start is changed and
 * written back to the "cpi"/"cpiPrefer" preference at each unlock or leave decision.
 */
package com.ck101.comics;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ck101.comics.core.BaseActivity;
import com.ck101.comics.core.ComicsApp;
import com.ck101.comics.custom.ui.CKCustomOffsetButton;
import com.ck101.comics.custom.ui.IosDialog;
import com.ck101.comics.data.object.ObjCpiConfig;
import com.ck101.comics.data.object.ObjCpiRecord;
import com.ck101.comics.data.result.ResultComicIndex;
import com.ck101.comics.data.result.ResultGetCpiConfig;
import com.ck101.comics.data.result.ResultGetCpiDevice;
import com.ck101.comics.data.task.TaskCPIGetConfig;
import com.ck101.comics.data.task.TaskCPIGetDevice;
import com.ck101.comics.data.task.TaskCPISetImpression;
import com.ck101.comics.data.task.TaskCPISetInstall;
import com.ck101.comics.data.task.TaskCPISetOpen;
import com.ck101.comics.data.task.TaskComicIndex;
import com.ck101.comics.utils.AnalyticsHelper;
import com.ck101.comics.utils.AppUtils;
import com.ck101.comics.utils.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mobvista.msdk.out.MVRewardVideoHandler;
import com.mobvista.msdk.out.RewardVideoListener;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * CPI 廣告開屏頁
 */
public class CPISplashActivity extends BaseActivity {

    /**
     * Category and action are shared by every analytics event sent here; only the label differs
     * per step and mode.
     */
    private static final String EVENT_CATEGORY = "Button";
    private static final String EVENT_ACTION = "click";
    private ActivityHandler activityHandler;
    /**
     * Persisted unlock state, shared by the listeners and EventBus handlers; its expire timestamp
     * is kept as a string of epoch seconds.
     */
    private ObjCpiRecord cpiRecord;
    /**
     * Push extras from the launching intent, forwarded unchanged to MainFrameActivity.
     */
    private Bundle pushBundle;
    private Intent mainIntent;

    private CountDownTimer countdownTimer;
    /**
     * Remaining countdown time, overwritten on each tick so a resume restarts from what was left,
     * e.g. paused with 3000 ms left, onResume starts a 3 s timer.
     */
    private int countdownMillis  = 5 * 1000;

    private SimpleDraweeView closeImage;
    private SimpleDraweeView mainImage;
    private TextView         sponsorText;

    private TextView  step1Text;
    private CKCustomOffsetButton step1Button;

    private TextView  step2Text;
    private CKCustomOffsetButton step2Button;

    private ObjCpiConfig.LandingDataBean landingData;

    private MVRewardVideoHandler rewardVideoHandler;
    private String placementId = "YOUR_MOBVISTA_UNIT_ID";
    /**
     * True only after openListener finds a launch intent for the promoted app; step1Listener
     * resets it.
     */
    private boolean cpiUnlocked = false;
    /**
     * Set when the config lists CPI entries; from then on onResume starts the install poll instead
     * of the countdown.
     */
    private boolean configReceived = false;
    /**
     * Set once the promoted app has been launched, so the next onResume requests the comic index
     * directly.
     */
    private boolean appLaunched = false;
    /**
     * Picks the analytics label for leaving through the close dialog.
     */
    private boolean cpiMode = false;
    /**
     * Never reset once the countdown ends; it allows a video load or show failure to unlock
     * anyway.
     */
    private boolean timerFinished = false;

    /**
     * Null until onCPIConfig runs; only its first entry is ever used.
     */
    private List<ObjCpiConfig.CpiDataBean> cpiDataList = null;

    /**
     * Run on the main thread through ActivityHandler once the poll sees the app installed; it
     * replaces step2ReportListener with openListener, so step 2 now launches the app.
     */
    private StepCallback step2Callback = new StepCallback() {
        @Override
        public void onStep2Ready() {
            step2Text.setText(landingData.getStep2_title());
            step2Button.setText(landingData.getStep2_content());
            applyActiveStyle(step2Button);
            step2Button.setOnClickListener(openListener);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cpi_holder);

        // Hides the status bar for the splash.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // 初始化
        cpiMode = false;
        // Every later branch changes this record and writes it back under the same file and key.
        cpiRecord = AppUtils.getPref(ComicsApp.getAppContext(), "cpi", "cpiPrefer", ObjCpiRecord.class);

        // 事件監聽註冊
        if(!EventBus.getDefault().isRegistered(this)) {

            // Registration must come before any task runs so their results reach the @Subscribe
            // methods below.
            EventBus.getDefault().register(this);
        }

        // 跳轉回 MainFrameActivity 用的 intent
        mainIntent = new Intent(CPISplashActivity.this, MainFrameActivity.class);
        // The main screen becomes the root of a fresh task, so back from it cannot return to this
        // splash.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        pushBundle = getIntent().getBundleExtra("pushData");

        if ( pushBundle != null ) {

            mainIntent.putExtra("pushData", pushBundle);
        }

        // 右上關閉鈕
        closeImage = (SimpleDraweeView) findViewById(R.id.cpi_close);
        closeImage.setOnClickListener(closeListener);

        // 中間的圖片
        mainImage = (SimpleDraweeView) findViewById(R.id.cpi_main_image);

        // 第一步說明文字
        step1Text = (TextView) findViewById(R.id.cpi_step1_txt);
        step1Text.setText(R.string.ui_cpi_step1_watch_ad);

        // 第二步說明文字
        step2Text = (TextView) findViewById(R.id.cpi_step2_txt);
        step2Text.setText(R.string.ui_cpi_step2_download_app);

        // 第一步按鈕
        step1Button = (CKCustomOffsetButton) findViewById(R.id.cpi_step1_btn);
        step1Button.setBackgroundNormal(R.drawable.style_cpi_button_disable);
        step1Button.setBackgroundPressed(R.drawable.style_cpi_button_disable);
        // The 5 here matches the initial countdownMillis of 5 s.
        step1Button.setText(getResources().getString(R.string.ui_cpi_step1_default_watch_ad_context, 5));

        // 第二步按鈕
        step2Button = (CKCustomOffsetButton) findViewById(R.id.cpi_step2_btn);
        step2Button.setBackgroundNormal(R.drawable.style_cpi_button_disable);
        step2Button.setBackgroundPressed(R.drawable.style_cpi_button_disable);
        step2Button.setText(R.string.ui_cpi_step2_default_download_app_context);
        // Until the install is detected, tapping step 2 only logs an analytics event.
        step2Button.setOnClickListener(step2ReportListener);

        // 贊助廣告商
        sponsorText = (TextView) findViewById(R.id.cpi_support_partner);

        // 基礎設定
        initRewardVideo();

        // 載入廣告
        rewardVideoHandler.load();
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Each resume before a CPI config repeats the countdown from its remainder; once the
        // config has been received, resuming instead checks for the install, which covers
        // returning from the store.
        if ( configReceived == false ) {
            // 開始倒數計時，解鎖第一步的廣告按鈕
            countdownTimer = startCountdown(countdownMillis);
        } else {
            // 啟動步驟輪詢，確認是否安裝 App
            activityHandler = new ActivityHandler(CPISplashActivity.this, step2Callback);
            // The first install check runs 3 s after resuming. The poll sleeps between checks, so
            // it runs on its own thread and reports back through activityHandler.
            activityHandler.postDelayed(() -> new Thread(pollRunnable).start(), 3 * 1000);
        }

        // 請求完成後跳轉
        if (appLaunched) {
            // After the promoted app was launched, returning here goes straight to the main
            // screen; otherwise the device-then-config chain starts again.
            new TaskComicIndex().exec();
        } else {
            new TaskCPIGetDevice().exec();
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
        // Stops the ticks while paused; countdownMillis keeps the remainder for the next start.
        countdownTimer.cancel();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // 取消事件監聽註冊
        if(EventBus.getDefault().isRegistered(this)) {

            // Unregisters so results arriving after destruction are not delivered to this
            // activity.
            EventBus.getDefault().unregister(this);
        }
    }

    private CountDownTimer startCountdown(int millis) {

        // One-second ticks; the label uses whole seconds by integer division, e.g. 3990 ms left
        // shows 3.
        CountDownTimer timer = new CountDownTimer(millis, 1 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countdownMillis = (int) millisUntilFinished;
                step1Button.setText(getResources().getString(R.string.ui_cpi_step1_default_watch_ad_context, countdownMillis / 1000));
            }

            @Override
            public void onFinish() {
                // The flag is set before the listener is attached, so any reward callback that
                // reaches rewardListener sees timerFinished already true.
                timerFinished = true;
                step1Button.setText(getResources().getString(R.string.ui_cpi_step1_default_click_watch_ad));
                applyActiveStyle(step1Button);
                // Reward callbacks are routed to rewardListener only from this point on.
                rewardVideoHandler.setRewardVideoListener(rewardListener);
                // In CPI mode onCPIConfig cancels the timer before it finishes, so installListener
                // stays on step 1.
                step1Button.setOnClickListener(step1Listener);
            }
        };

        return timer.start();
    }

    /**
     * Swaps the disabled backgrounds for the normal and pressed ones, which is how a step is shown
     * as enabled.
     */
    private void applyActiveStyle(CKCustomOffsetButton button) {

        button.setBackgroundNormal(R.drawable.style_cpi_button_normal);
        button.setBackgroundPressed(R.drawable.style_cpi_button_pressed);
    }

    private void showCloseDialog() {

        // The positive button leaves without unlocking and requests the comic index; the negative
        // button only dismisses, keeping the user here.
        new IosDialog.Builder(getInstance())
                .setTitle(getResources().getString(R.string.ui_cpi_close_warring_title))
                .setMessage(getResources().getString(R.string.ui_cpi_close_warring_message))
                .setPositiveButtonText(getResources().getString(R.string.ui_cpi_close_warring_right), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                        if (cpiMode) {

                            // 離開
                            AnalyticsHelper.sendEvent(EVENT_CATEGORY, EVENT_ACTION, "18R_CPI_Leave");
                        } else {

                            // 離開
                            AnalyticsHelper.sendEvent(EVENT_CATEGORY, EVENT_ACTION, "18R_Video_Leave");
                        }

                        cpiRecord.setCPIPass(true);
                        cpiRecord.setCPIUnlock(false);
                        // Epoch "0" is in the past, so onCPIConfig's still-valid check fails on
                        // the next visit.
                        cpiRecord.setCPIExpireTimestamp("0");

                        AppUtils.putPref(ComicsApp.getAppContext(), "cpi", "cpiPrefer",
                                cpiRecord);

                        new TaskComicIndex().exec();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.ui_cpi_close_warring_left), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void initRewardVideo() {

        try {

            // Built for this activity and placement id; any exception is only logged.
            rewardVideoHandler = new MVRewardVideoHandler(CPISplashActivity.this, placementId);
            rewardVideoHandler.load();

        } catch (Exception e) {

            Log.e("CPISplashActivity", "onShowFail="+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Unlocks for the configured number of hours, e.g. now 1,000,000 s with expire hour "2" gives
     * 1,000,000 + 7200 = 1,007,200, then requests the comic index, which leads to onHomeList
     * opening the main screen.
     */
    private void unlockAndFinish() {

        cpiRecord.setCPIPass(true);
        cpiRecord.setCPIUnlock(true);

        // The hours are parsed from a string; a non-numeric value throws NumberFormatException
        // here.
        Long cpiDataSet = System.currentTimeMillis() / 1000 + (3600*Long.valueOf(cpiRecord.getCPIExpireHour()));
        cpiRecord.setCPIExpireTimestamp(String.valueOf(cpiDataSet));
        AppUtils.putPref(ComicsApp.getAppContext(), "cpi", "cpiPrefer", cpiRecord);

        new TaskComicIndex().exec();
    }

    @Override
    public void onBackPressed() {

        // Back never leaves directly; it always goes through the confirm dialog.
        showCloseDialog();
    }

    /**
     * Runs on a background thread; it chains the config request and saves the returned user token
     * to the record.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onCPIDevice(ResultGetCpiDevice resultGetCpiDevice) {

        new TaskCPIGetConfig().exec();

        cpiRecord.setCPIUserToken(resultGetCpiDevice.getResult().getToken());
        AppUtils.putPref(getApplicationContext(), "cpi", "cpiPrefer", cpiRecord);
    }

    /**
     * Runs on the main thread because it updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCPIConfig(ResultGetCpiConfig resultGetCpiConfig) {

        cpiDataList = resultGetCpiConfig.getResult().getData();
        landingData = resultGetCpiConfig.getResult().getLanding_data();


        // An unexpired unlock is extended by another full window and the main screen is requested;
        // the code below still runs and fills in the screen until onHomeList finishes the
        // activity.
        if (Long.valueOf(cpiRecord.getCPIExpireTimestamp()) > (System.currentTimeMillis()/1000)) {
            Long cpiDataSet = System.currentTimeMillis() / 1000 + (3600*Long.valueOf(cpiRecord.getCPIExpireHour()));
            cpiRecord.setCPIExpireTimestamp(String.valueOf(cpiDataSet));
            cpiRecord.setCPIUnlock(true);
            cpiRecord.setCPIPass(true);
            AppUtils.putPref(ComicsApp.getAppContext(), "cpi", "cpiPrefer", cpiRecord);

            // 跳過 CPI / 廣告開屏頁進入主面板
            new TaskComicIndex().exec();
        }

        // A non-empty list selects CPI mode, built entirely from the first entry.
        if ( resultGetCpiConfig.getResult().getData().size() > 0 ) {

            cpiMode = true;

            // CPI 配置非空
            new TaskCPISetImpression(Integer.parseInt(resultGetCpiConfig.getResult().getData().get(0).getAd_id())).exec();
            configReceived = true;
            // Stops the video countdown so step 1 is never switched to the video path in CPI mode.
            countdownTimer.cancel();

            // 更新文字資訊
            sponsorText.setText(landingData.getSponser_text());

            step1Text.setText(landingData.getStep1_title());
            step1Button.setText(landingData.getStep1_content());

            step2Text.setText(landingData.getStep2_title());
            step2Button.setText(landingData.getStep2_content());

            // 載入圖片至廣告頁
            mainImage.setImageURI(ImageLoader.toUri(cpiDataList.get(0).getApp_image()));

            // 啟用 1 號按鈕
            applyActiveStyle(step1Button);
            // In CPI mode step 1 opens the app's download link instead of the video.
            step1Button.setOnClickListener(installListener);
        } else {

            // CPI 配置為空
            sponsorText.setText(landingData.getAd_sponser_text());

            // An empty list keeps video mode: only the texts and image change, and the running
            // countdown still enables the video button.
            step1Text.setText(landingData.getAd_step1_title());
            step1Button.setText(landingData.getAd_step1_content());

            step2Text.setText(landingData.getAd_step2_title());
            step2Button.setText(landingData.getAd_step2_content());

            // 載入圖片至廣告頁
            mainImage.setImageURI(ImageLoader.toUri(landingData.getAd_landing_img()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeList(ResultComicIndex resultComicIndex) {

        // Stores the home data for the main screen to read, then replaces this splash with it.
        AppUtils.putPref(ComicsApp.getAppContext(), "comic", "homePrefer",
                resultComicIndex.getResult());

        startActivity(mainIntent);
        finish();
    }

    /**
     * Holds the activity weakly so a pending message does not keep it alive; created in onResume
     * on the main thread, so its messages are handled there, where the callback can touch views.
     */
    private static class ActivityHandler extends Handler {

        private final WeakReference<CPISplashActivity> activityRef;
        private StepCallback callback = null;

        public ActivityHandler(CPISplashActivity activity, StepCallback callback) {

            this.activityRef = new WeakReference<>(activity);
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {

            CPISplashActivity activity = activityRef.get();

            if (activity != null) {

                // The callback runs only while the activity still exists; the message content is
                // ignored.
                callback.onStep2Ready();
            }
        }
    }

    /**
     * One-method hook through which ActivityHandler switches step 2 on.
     */
    interface StepCallback {

        void onStep2Ready();
    }

    /**
     * The close image opens the same confirm dialog as back.
     */
    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            showCloseDialog();
        }
    };

    private View.OnClickListener step1Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Clears any earlier app-open unlock before the video path is tried.
            cpiUnlocked = false;

            // When no video is ready, the click only starts another load; the user must tap again
            // to watch.
            if (rewardVideoHandler.isReady()) {

                AnalyticsHelper.sendEvent(EVENT_CATEGORY, EVENT_ACTION, "18R_Video_Step1");
                rewardVideoHandler.show(null);
            } else {

                rewardVideoHandler.load();
            }
        }
    };

    /**
     * Default step 2 action before the install is detected: analytics only.
     */
    private View.OnClickListener step2ReportListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            AnalyticsHelper.sendEvent(EVENT_CATEGORY, EVENT_ACTION, "18R_Video_Step2");
        }
    };

    /**
     * Opens the promoted app's download URL with ACTION_VIEW and marks the record as not passed
     * until the open step.
     */
    private View.OnClickListener installListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Does nothing before the config has arrived.
            if (cpiDataList == null) {
                return;
            }

            AnalyticsHelper.sendEvent(EVENT_CATEGORY, EVENT_ACTION, "18R_CPI_Step1");

            Uri uri = Uri.parse(cpiDataList.get(0).getApp_download_url());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);

            // 發送安裝傳送
            new TaskCPISetInstall(Integer.parseInt(cpiDataList.get(0).getAd_id()));

            // 更新狀態資訊
            cpiRecord.setCPIPass(false);
            AppUtils.putPref(ComicsApp.getAppContext(), "cpi", "cpiPrefer", cpiRecord);
        }
    };

    /**
     * Launches the installed app by package name; the record is saved with pass true whether or
     * not a launch intent was found, and unlock follows cpiUnlocked.
     */
    private View.OnClickListener openListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (cpiDataList == null) {
                return;
            }

            AnalyticsHelper.sendEvent(EVENT_CATEGORY, EVENT_ACTION, "18R_CPI_Step2");

            // 發送開啟行為回報
            new TaskCPISetOpen(Integer.parseInt(cpiDataList.get(0).getAd_id()));

            // 開啟已安裝的 App
            Intent intent = getPackageManager().getLaunchIntentForPackage(cpiDataList.get(0).getApp_identify());

            // A null intent means no launchable package by that name, so unlock stays false and
            // nothing starts.
            if (intent != null) {

                cpiUnlocked = true;
                // Makes the next onResume go straight to the comic index.
                appLaunched = true;
                startActivity(intent);
            }

            cpiRecord.setCPIPass(true);
            cpiRecord.setCPIUnlock(cpiUnlocked);

            Long cpiDataSet = System.currentTimeMillis() / 1000 + (3600*Long.valueOf(cpiRecord.getCPIExpireHour()));
            cpiRecord.setCPIExpireTimestamp(String.valueOf(cpiDataSet));

            AppUtils.putPref(ComicsApp.getAppContext(), "cpi", "cpiPrefer",
                    cpiRecord);
        }
    };

    /**
     * Checks once per second whether the first entry's package is installed, signals
     * activityHandler once, and ends; it returns at once if the list is null.
     */
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {

            // 被中斷時重新開始輪詢
            while (true) {

                try {

                    // Loops only while a config list exists.
                    while (cpiDataList != null) {

                        if (AppUtils.isPackageInstalled(cpiDataList.get(0).getApp_identify())) {

                            // An empty message is enough; handleMessage only calls the step 2
                            // callback.
                            activityHandler.sendMessage(new Message());
                            break;
                        } else {

                            Thread.sleep(1000);
                        }
                    }

                    // Reached after the install is seen or when no list exists.
                    return;
                } catch (InterruptedException e) {

                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Attached to the video handler only once the countdown ends.
     */
    private RewardVideoListener rewardListener = new RewardVideoListener() {

        @Override
        public void onVideoLoadSuccess(String s) {

            Log.e("CPISplashActivity", "onVideoLoadSuccess:" + s);
        }

        @Override
        public void onVideoLoadFail(String s) {

            Log.e("CPISplashActivity", "onVideoLoadFail="+s);

            // A load failure after the countdown unlocks and proceeds just as a completed video
            // does.
            if ( timerFinished ) {
                unlockAndFinish();
            }
        }

        @Override
        public void onShowFail(String s) {

            Log.e("CPISplashActivity", "onShowFail="+s);

            // A show failure is treated the same way as a load failure.
            if ( timerFinished ) {
                unlockAndFinish();
            }
        }

        @Override
        public void onAdShow() {

            Log.e("CPISplashActivity", "onAdShow");
        }

        @Override
        public void onAdClose(boolean isCompleteView, String s, float v) {

            Log.e("CPISplashActivity", "onAdClose="+isCompleteView);

            // Only a fully watched video unlocks; closing early leaves the user on this screen.
            if ( isCompleteView ) {

                unlockAndFinish();
            }
        }

        @Override
        public void onVideoAdClicked(String s) {
            Log.e("CPISplashActivity", "onVideoAdClicked");
        }
    };
}
