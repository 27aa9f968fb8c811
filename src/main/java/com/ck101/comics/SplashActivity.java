/*
 * Runs the launch sequence as a chain of EventBus results while the activity is resumed. onResume
 * fires the user, collection and config tasks; the config result either opens an update dialog or
 * requests the comic index, whose result requests the CPI device token, whose result calls
 * showNextScreen. showNextScreen shows five welcome pages on first run, otherwise routes to
 * ADSplashActivity or CPISplashActivity by the stored CPI record. The update path fetches a page,
 * extracts an APK name from its script, appends it to the stored "UpdateURL", and installs an
 * existing file or downloads it after asking for storage permission. cpiRecord is loaded in
 * onCreate and saved again by the config and device handlers.
 */
package com.ck101.comics;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ck101.comics.core.BaseActivity;
import com.ck101.comics.core.ComicsApp;
import com.ck101.comics.core.UserSession;
import com.ck101.comics.custom.adapter.WelcomePagerAdapter;
import com.ck101.comics.custom.ui.NonSwipeableViewPager;
import com.ck101.comics.data.object.ObjCpiRecord;
import com.ck101.comics.data.result.ResultComicIndex;
import com.ck101.comics.data.result.ResultGetConfig;
import com.ck101.comics.data.result.ResultGetCpiDevice;
import com.ck101.comics.data.task.TaskCPIGetDevice;
import com.ck101.comics.data.task.TaskComicGetCollect;
import com.ck101.comics.data.task.TaskComicIndex;
import com.ck101.comics.data.task.TaskGetConfig;
import com.ck101.comics.data.task.TaskUserMissionRemain;
import com.ck101.comics.utils.AnalyticsHelper;
import com.ck101.comics.utils.AppUtils;
import com.coolerfall.download.Priority;
import com.coolerfall.download.OkHttpDownloader;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * This is splash screen of app launch
 */
public class SplashActivity extends BaseActivity {
    private NonSwipeableViewPager viewPager;
    private WelcomePagerAdapter pagerAdapter;
    /**
     * Starts with a single splash page; showNextScreen replaces it with five welcome pages on
     * first run.
     */
    private ArrayList<Integer> welcomePages = new ArrayList<>();
    /**
     * Never null after onCreate; onGetConfig and onCPIDevice update it and write it back to the
     * "cpi" preferences.
     */
    private ObjCpiRecord cpiRecord;

    /**
     * Kept as a field so startApkDownload can still reach the URL after the permission dialog
     * returns.
     */
    private String downloadUrl;
    private AppCompatSeekBar downloadProgressBar;
    private TextView downloadProgressText;
    private TextView updateEnterButton;
    private long downloadId;
    /**
     * The same name serves both the existence check and the download destination, so a file
     * already at that path is installed without downloading again.
     */
    private String apkFileName = "cutmeco_release_1.0.17.apk";
    private View updateAlertView;
    private View updateProgressView;
    /**
     * Static, and overwritten in steps by each script response until only the file name is left.
     */
    private static String updateFileSuffix = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        cpiRecord = AppUtils.getPref(ComicsApp.getAppContext(), "cpi", "cpiPrefer", ObjCpiRecord.class);
        // A plain launcher intent has no extras; only a notification's "link" opens the deep link.
        if (getIntent().getExtras() != null && getIntent().getExtras().get("link") != null) {
            Intent deepLinkIntent = new Intent(this, DeepLinkActivity.class);
            deepLinkIntent.setData(Uri.parse(getIntent().getExtras().get("link").toString()));
            startActivity(deepLinkIntent);
        }
        // A missing preference yields a fresh record so later setters and isCPIPass never act on
        // null.
        if (cpiRecord == null) {
            cpiRecord = new ObjCpiRecord();
        }

        viewPager = (NonSwipeableViewPager) findViewById(R.id.splash_view_pager);
        welcomePages.add(R.drawable.img_welcome_page);
        // A null listener leaves the single splash page without tap handling.
        pagerAdapter = new WelcomePagerAdapter(this, this.welcomePages, null);
        this.viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The guard prevents double registration across resumes; onPause unregisters, so this
        // activity gets results only while resumed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        AnalyticsHelper.sendScreen("Welcome_Page");

        // ck_uid is 0 when nobody is logged in.
        new TaskUserMissionRemain.Builder()
                .ck_uid(UserSession.getInstance().isLoggedIn() ? UserSession.getInstance().getUserInfo().getUid() : 0L)
                .build();

        if (UserSession.getInstance().isLoggedIn()) {
            new TaskComicGetCollect(UserSession.getInstance().getUserInfo().getUid()).exec();
        }

        // request the app config with the firebase token
        if (FirebaseInstanceId.getInstance().getToken() == null) {
            // Before a Firebase token is available, a fixed placeholder string is sent in its
            // place.
            new TaskGetConfig.Builder()
                    .device_token(UserSession.getInstance().getDeviceId())
                    .token("firebase ungenerate")
                    .os_type(1)
                    .notification(1)
                    .build();
        } else {
            new TaskGetConfig.Builder()
                    .device_token(UserSession.getInstance().getDeviceId())
                    .token(FirebaseInstanceId.getInstance().getToken())
                    .os_type(1)
                    .notification(1)
                    .build();
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 100 matches checkAndStartUpdate; only the first result, the write
        // permission, is checked.
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startApkDownload();
        }
    }

    private void showNextScreen() {

        // The default of true makes a fresh install show the welcome pages.
        if (AppUtils.getBoolean(this.getApplicationContext(), "firstTime", true)) {
            this.welcomePages = new ArrayList<>();
            this.welcomePages.add(R.drawable.img_welcome_page_01);
            this.welcomePages.add(R.drawable.img_welcome_page_02);
            this.welcomePages.add(R.drawable.img_welcome_page_03);
            this.welcomePages.add(R.drawable.img_welcome_page_04);
            this.welcomePages.add(R.drawable.img_welcome_page_05);

            this.pagerAdapter = new WelcomePagerAdapter(this, this.welcomePages, new WelcomePagerAdapter.OnPageClickListener() {

                @Override
                public void onPageClick(int position) {
                    // Pages 0 to 3 advance one step, so tapping page 2 shows page 3; page 4, the
                    // last of five, leaves the welcome flow.
                    if (position < 4) {
                        viewPager.setCurrentItem(position + 1);
                    } else {
                        launchActivity(CPISplashActivity.class);
                        // The flag is cleared only from the last page, so leaving earlier shows
                        // the pages again on the next launch.
                        AppUtils.putBoolean(getApplicationContext(), "firstTime", false);
                    }
                }
            });
            this.viewPager.setAdapter(pagerAdapter);
        } else { // skipped welcome screen of first enter
            // Returning users skip the CPI step only when the stored record passes its check.
            if (cpiRecord.isCPIPass()) {
                launchActivity(ADSplashActivity.class);
            } else {
                launchActivity(CPISplashActivity.class);
            }
        }
    }

    private void launchActivity(Class targetClass) {
        Intent launchIntent = new Intent(this, targetClass);
        // CLEAR_TASK with NEW_TASK drops this splash from the back stack, so back cannot return to
        // it.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(launchIntent);
    }

    public void showUpdateDialog(String url) {
        final Dialog dialog = new Dialog(getInstance(), R.style.ComicAlertDialog);
        dialog.setContentView(R.layout.dialog_update_alert);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Shifts the dialog 80 pixels upward from its default position.
        lp.y = -80;
        window.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(false);
        // With outside touches also ignored, the dialog cannot be dismissed; the user can only
        // start the update.
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return false;
        });

        updateAlertView = dialog.findViewById(R.id.updateAlert);
        updateProgressView = dialog.findViewById(R.id.updateProgress);

        // The alert part shows first; the download callback's onStart swaps in the progress part.
        updateAlertView.setVisibility(View.VISIBLE);
        updateProgressView.setVisibility(View.GONE);

        downloadProgressBar = (AppCompatSeekBar) dialog.findViewById(R.id.downloadProgressBar);
        // Consuming every touch stops the user from dragging the progress bar.
        downloadProgressBar.setOnTouchListener((v, event) -> {
            return true;
        });
        downloadProgressText = (TextView) dialog.findViewById(R.id.downloadProgressTxt);
        updateEnterButton = (TextView) dialog.findViewById(R.id.btnUpdateAlertEnter);
        updateEnterButton.setOnClickListener(view -> {
            downloadUpdateScript(url);
        });
        dialog.show();
    }

    public void downloadUpdateScript(String url) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only printed; the dialog stays on its alert.
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx response throws inside the callback and nothing further happens.
                if (!response.isSuccessful()) throw new IOException("Failed to download file: " + response);
                updateFileSuffix = response.body().string();
                // Keeps the text from "<script>" up to "</script>": a body holding <script>var f =
                // 'a.apk';</script> leaves "<script>var f = 'a.apk';". A missing marker makes
                // indexOf return -1 and substring throw.
                updateFileSuffix = updateFileSuffix.substring(updateFileSuffix.indexOf("<script>"), updateFileSuffix.indexOf("</script>"));
                // Skipping "=" plus one more character assumes a single space after it: the
                // example becomes "'a.apk';", and the two replaces below leave "a.apk".
                updateFileSuffix = updateFileSuffix.substring(updateFileSuffix.indexOf("=") + 2);
                updateFileSuffix = updateFileSuffix.replace("\'", "");
                updateFileSuffix = updateFileSuffix.replace(";", "");
                try {
                    // The extracted name is appended to the URL stored by onGetConfig; this runs
                    // on OkHttp's background callback thread.
                    checkAndStartUpdate(AppUtils.getString(getApplicationContext(), "UpdateURL", "") + updateFileSuffix);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void checkAndStartUpdate(String url) {
        // The APK lives at the root of external storage.
        File apkFile = new File(Environment.getExternalStorageDirectory(), apkFileName);
        if (apkFile.exists()) {
            installApk(apkFile);
        } else {
            downloadUrl = url;
            // Permission is requested only when both storage permissions are denied; holding
            // either goes straight to the download.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
            } else {
                startApkDownload();
            }
        }
    }

    private void installApk(File apkFile) {
        try {
            // Readable for the installer, writable by this app alone.
            Runtime.getRuntime().exec(new String[]{"chmod", "644", apkFile.getPath()});
        } catch (IOException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(getApplicationContext(), "com.ck101.comics.provider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        startActivity(intent);
    }

    private void startApkDownload() {
        // A new manager is built for each download, with two worker threads.
        com.coolerfall.download.DownloadManager downloadManager = new com.coolerfall.download.DownloadManager.Builder()
                .context(this)
                .downloader(OkHttpDownloader.create())
                .threadPoolSize(2)
                .build();
        String destinationPath = Environment.getExternalStorageDirectory() + File.separator + apkFileName;
        // The download retries up to five times, two seconds apart, and reports progress every
        // second.
        downloadId = downloadManager.add(new com.coolerfall.download.DownloadRequest.Builder()
                .url(downloadUrl)
                .retryTime(5)
                .retryInterval(2L, TimeUnit.SECONDS)
                .progressInterval(1L, TimeUnit.SECONDS)
                .priority(Priority.HIGH)
                .allowedNetworkTypes(2)
                .destinationFilePath(destinationPath)
                .downloadCallback(new com.coolerfall.download.DownloadCallback() {
                    @Override
                    public void onStart(int downloadId, long totalBytes) {
                        updateAlertView.setVisibility(View.GONE);
                        updateProgressView.setVisibility(View.VISIBLE);
                        downloadProgressText.setVisibility(View.VISIBLE);
                        downloadProgressBar.setVisibility(View.VISIBLE);
                        downloadProgressBar.setProgress(0);
                        // A maximum of 100 lets the rounded percentage below be set directly as
                        // progress.
                        downloadProgressBar.setMax(100);
                    }

                    @Override
                    public void onProgress(int downloadId, long bytesWritten, long totalBytes) {
                        double total = totalBytes;
                        double download = bytesWritten;
                        DecimalFormat instance = new DecimalFormat("0");
                        // 2,500,000 of 10,000,000 bytes gives 25.0, formatted as "25" and shown as
                        // 25% on the bar.
                        String downloadPer = instance.format(download / total * 100);
                        downloadProgressText.setText("更新中..." + downloadPer + "%");
                        downloadProgressBar.setProgress(Integer.valueOf(downloadPer));
                    }

                    @Override
                    public void onSuccess(int downloadId, String filePath) {
                        // A finished download goes straight to the installer.
                        installApk(new File(filePath));
                    }

                    // Failures and retries are ignored, so the dialog stays on its last progress
                    // value.
                    @Override
                    public void onFailure(int downloadId, int errorCode, String errorMessage) {
                    }

                    @Override
                    public void onRetry(int downloadId) {
                    }
                })
                .build());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetConfig(ResultGetConfig result) {
        // The expiry timestamp from the config is stored as the record's CPI expiry and saved at
        // once.
        cpiRecord.setCPIExpireHour(result.getResult().getData().getCPI_Expire_Timestamp());
        AppUtils.putPref(this.getApplicationContext(), "cpi", "cpiPrefer", cpiRecord);

        // The version string is parsed as an integer, so "18" opens the update dialog and "17"
        // continues; a non-numeric value throws NumberFormatException.
        if (Integer.valueOf(result.getResult().getData().getVersion()) > 17) {
            // The update page names the APK relative to its own address.
            AppUtils.putString(getApplicationContext(), "UpdateURL", result.getResult().getData().getDownload_url());
            showUpdateDialog(result.getResult().getData().getDownload_url());
        } else {
            // Only this branch continues the chain to showNextScreen; the update branch stops at
            // the dialog.
            new TaskComicIndex().exec();
        }
    }

    /**
     * Runs on a background thread, so the home list is written to preferences off the main thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onHomeList(ResultComicIndex result) {
        new TaskCPIGetDevice().exec();
        AppUtils.putPref(this.getApplicationContext(), "comic", "homePrefer", result.getResult());

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCPIDevice(ResultGetCpiDevice result) {
        // The device token completes the record before it is saved and the next screen is chosen.
        cpiRecord.setCPIUserToken(result.getResult().getToken());
        AppUtils.putPref(this.getApplicationContext(), "cpi", "cpiPrefer", cpiRecord);
        showNextScreen();
    }
}
