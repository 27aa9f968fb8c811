/*
 * Drives the home screen: a cached comic index fills a RecyclerView, while TaskComicIndex fetches
 * fresh data that comes back as a ResultComicIndex event and is cached again. Each resume rebuilds
 * the list and checks the stored CPI record to decide whether to open CPISplashActivity. It also
 * starts the two floating icons' frame animations, prepares the reward video, and runs a
 * once-a-day open-app mission keyed on a stored "yyyy/MM/dd" string. EventBus registration lasts
 * from onResume to onPause, so results posted while paused are not delivered here. Mission results
 * come back as ResultDoMission and are matched on class and task name to pick the dialog to show.
 */
package com.ck101.comics.fragment;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.ck101.comics.CPISplashActivity;
import com.ck101.comics.MainFrameActivity;
import com.ck101.comics.R;
import com.ck101.comics.core.BaseFragment;
import com.ck101.comics.core.ComicsApp;
import com.ck101.comics.core.UserSession;
import com.ck101.comics.custom.adapter.SectionAdapter;
import com.ck101.comics.custom.ui.CustomSwipeRefreshLayout;
import com.ck101.comics.custom.ui.EffortResultDialog;
import com.ck101.comics.custom.ui.GifView;
import com.ck101.comics.custom.ui.SpaceItemDecoration;
import com.ck101.comics.data.object.ObjCpiRecord;
import com.ck101.comics.data.object.ObjTask;
import com.ck101.comics.data.object.retrun.ObjComicIndexReturn;
import com.ck101.comics.data.result.ResultComicIndex;
import com.ck101.comics.data.result.ResultDoMission;
import com.ck101.comics.data.task.TaskComicIndex;
import com.ck101.comics.data.task.TaskDoMission;
import com.ck101.comics.utils.AnalyticsHelper;
import com.ck101.comics.utils.AnimationSequence;
import com.ck101.comics.utils.AppUtils;
import com.ck101.comics.utils.ImageLoader;
import com.ck101.comics.utils.ScreenTracker;
import com.ck101.oauth2.AccessToken2;
import com.ck101.oauth2.callback.LoginCallback;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mobvista.msdk.out.MVRewardVideoHandler;
import com.mobvista.msdk.out.RewardVideoListener;
import com.mobvista.msdk.videocommon.download.NetStateOnReceive;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is its own click listener, so one onClick serves the search icon and both floating
 * icons by switching on the view id.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;

    private RecyclerView recyclerView;
    private SectionAdapter adapter;

    private LinearLayoutManager layoutManager;
    private View searchFakeBackground;
    private SimpleDraweeView searchIcon;

    /**
     * Its visibility is set on each resume from the CPI record's unlock flag.
     */
    private GifView adultRewardIcon;
    /**
     * Becomes visible only when a video has loaded and WATCH_AD still has remaining times; any
     * mission result hides it again.
     */
    private GifView effortRewardIcon;

    private CustomSwipeRefreshLayout refreshLayout;

    /**
     * Created anew on every resume by initRewardVideo, replacing the previous handler.
     */
    private MVRewardVideoHandler rewardVideoHandler;
    private String adPlacementId = "YOUR_MOBVISTA_UNIT_ID";
    private String adToken = "YOUR_MOBVISTA_APP_KEY";
    /**
     * Non-null only while registered: initRewardVideo registers it when null and onStop
     * unregisters it and clears it, so at most one registration is held.
     */
    private NetStateOnReceive netStateReceiver;

    /**
     * Holds the cached index from preference "comic"/"homePrefer", or an empty object while the
     * first fetch runs.
     */
    private ObjComicIndexReturn comicIndex;

    private Dialog dialog2;

    /**
     * Re-read on every resume, so changes saved elsewhere are picked up on return.
     */
    private ObjCpiRecord cpiRecord;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Not attached to the container here, because the fragment manager attaches the returned
        // view itself.
        rootView = inflater.inflate(R.layout.layout_home_fragment, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.single_universal_recycler_view);
        recyclerView.setHasFixedSize(true);

        int space = getResources().getDimensionPixelSize(R.dimen.home_recyclerview_item_decoration_space);
        // Added once per created view; adding it in onResume would stack another spacing on every
        // resume.
        recyclerView.addItemDecoration(new SpaceItemDecoration(space));

        searchFakeBackground = rootView.findViewById(R.id.home_search_fake_background);
        searchIcon = (SimpleDraweeView) rootView.findViewById(R.id.sort_search_icon);

        effortRewardIcon = (GifView) rootView.findViewById(R.id.home_float_get_effort_reward);
        adultRewardIcon = (GifView) rootView.findViewById(R.id.home_float_unlock_adult_reward);
        refreshLayout = (CustomSwipeRefreshLayout) rootView.findViewById(R.id.pullToRefreshCateRecycler);


        return rootView;
    }


    @Override
    public void onPause() {
        super.onPause();

        // Once unregistered, list and mission results posted while paused are dropped rather than
        // queued.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {

        super.onResume();

        // The guard matters because EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        ScreenTracker.trackScreen(getContext(), "HomeFragment");
        AnalyticsHelper.sendScreen("HomePage");

        /*CPI檢查是否跳出所用*/
        cpiRecord = AppUtils.getPref(ComicsApp.getAppContext(), "cpi", "cpiPrefer", ObjCpiRecord.class);

        // Current time in seconds, to match the expire timestamp. An empty timestamp leaves
        // cpiDate at 0, so any current time counts as past it.
        Long now = System.currentTimeMillis()/1000;
        Long cpiDate = 0L;
        if (!TextUtils.isEmpty(cpiRecord.getCPIExpireTimestamp()))
            cpiDate = Long.valueOf(cpiRecord.getCPIExpireTimestamp());

        // The splash opens only when both hold: the expiry time has passed and the record is not
        // marked as passed.
        if (now> cpiDate) {
            if(!cpiRecord.isCPIPass()){
                /*CPI進入popup的動畫所需的跳頁*/
                Intent intent = new Intent(getActivity(), CPISplashActivity.class);
                startActivity(intent,ActivityOptions.makeCustomAnimation(getContext(),R.anim.activity_slide_in_up,R.anim.activity_slide_out_up).toBundle());
            }
        }
        /*CPI檢查是否跳出所用*/

        comicIndex = AppUtils.getPref(getAppContext(), "comic", "homePrefer", ObjComicIndexReturn.class);
        // With no cache, an empty object stands in so the adapter has something to bind; the
        // fetched data arrives later through onHomeList.
        if( comicIndex == null){
            comicIndex = new ObjComicIndexReturn();
            new TaskComicIndex().exec();
        }

        // Adapter and layout manager are rebuilt on every resume, so the scroll listener below
        // must read this layoutManager, not an older one.
        adapter = new SectionAdapter(getContext(), comicIndex);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The view outlives a pause, so the listener of an earlier resume is replaced, not joined.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);

                // Only the upward-scroll branch uses this; it requires item 0 to be fully visible,
                // not just partly.
                int firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
                // Positive dy means the content moves toward later items.
                if (dy > 0) {

                    // This becomes true only once item 0 has left the screen entirely. The end
                    // action then switches the icon to type2 and shows the background; after that
                    // the visibility check stops the animation from running again.
                    if (layoutManager.findFirstVisibleItemPosition() > 0) {

                        if (searchFakeBackground.getVisibility() != View.VISIBLE) {
                            Animation fadeOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_search_bar_fade_out);
                            new AnimationSequence(searchFakeBackground, fadeOutAnim)
                                    .setEndAction(new Runnable() {
                                        @Override
                                        public void run() {
                                            searchIcon.setImageURI(ImageLoader.resourceUri(R.drawable.ic_home_search_type2));
                                            searchFakeBackground.setVisibility(View.VISIBLE);
                                        }
                                    })
                                    .start();
                        }
                    }

                }
                else {
                    // The background fades out and the icon switches back only once the first item
                    // is fully visible again.
                    if (firstVisibleItem == 0 && searchFakeBackground.getVisibility() != View.GONE) {
                        Animation fadeInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_search_bar_fade_in);
                        new AnimationSequence(searchFakeBackground, fadeInAnim)
                                .setEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        searchIcon.setImageURI(ImageLoader.resourceUri(R.drawable.ic_home_search));
                                        searchFakeBackground.setVisibility(View.GONE);
                                    }
                                })
                                .start();
                    }
                }
            }

        });
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollTo(0,0);
            }
        },1000);

        searchIcon.setOnClickListener(this);

        //成人解鎖的動畫
        adultRewardIcon.addFrame(R.drawable.ic_cpi_adult_unlock1);
        adultRewardIcon.addFrame(R.drawable.ic_cpi_adult_unlock2);
        adultRewardIcon.setPeriod(1200);
        adultRewardIcon.startFrames();
        adultRewardIcon.setOnClickListener(this);

        // INVISIBLE rather than GONE keeps the icon's layout space when CPI is unlocked.
        if(AppUtils.getPref(ComicsApp.getAppContext(),"cpi","cpiPrefer",ObjCpiRecord.class).isCPIUnlock())
            adultRewardIcon.setVisibility(View.INVISIBLE);
        else
            adultRewardIcon.setVisibility(View.VISIBLE);


        //福利啟動的動畫
        effortRewardIcon.addFrame(R.drawable.ic_effort_free_taken1);
        effortRewardIcon.addFrame(R.drawable.ic_effort_free_taken2);
        effortRewardIcon.setPeriod(1200);
        effortRewardIcon.startFrames();
        effortRewardIcon.setOnClickListener(this);

        // Pull-to-refresh only starts the fetch; the spinner is stopped in onHomeList when the
        // result event arrives.
        refreshLayout.setOnRefreshListener(new CustomSwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {
                new TaskComicIndex().exec();
            }
        });

        // 初始去影片播放系統
        initRewardVideo();

        // 每日登入系統
        String date = AppUtils.getString(getAppContext(), "dailyMission", "");
        // The saved value uses the same "yyyy/MM/dd" pattern as today's date, so both split into
        // year, month and day parts.
        String[] savedDateParts = date.split("/");

        Date day = new Date();
        DateFormat df = new SimpleDateFormat("yyyy/MM/dd");
        String MonthDate = df.format(day);
        String[] todayParts = MonthDate.split("/");
        if(date == "") showDailyMissionDialog();
        if(date != ""){
            // 以年月日數值比較日期
            int today = Integer.valueOf(todayParts[0]) * 10000 + Integer.valueOf(todayParts[1]) * 100 + Integer.valueOf(todayParts[2]);
            int lastDay = Integer.valueOf(savedDateParts[0]) * 10000 + Integer.valueOf(savedDateParts[1]) * 100 + Integer.valueOf(savedDateParts[2]);
            // On a later day, a logged-in user gets the mission run at once; otherwise the dialog
            // offers a login first.
            if(today > lastDay){
                if (com.ck101.comics.core.UserSession.getInstance().isLoggedIn()){
                    doOpenAppMission();
                }else {
                    showDailyMissionDialog();

                }
            }
        }
    }

  /**
   * Confirm starts login, and loginCallback then runs the OPEN_APP mission. Cancel saves today's
   * date, so the prompt stays away until the next day.
   */
  private void showDailyMissionDialog(){
      ObjTask task = UserSession.getInstance().findTask("OPEN_APP");

      // The dialog passed to each callback sits in the view's tag, which is how the listeners
      // dismiss it.
      dialog.showCongratulationResult(task.getPoint(), new EffortResultDialog.ResultActionListener() {
          @Override
          public void onConfirm(View dialogInstance) {
              AnalyticsHelper.sendEvent("Button", "click", "Daily_NotLogin");
              ((Dialog)dialogInstance.getTag()).dismiss();

              // No date is saved on this path; it is saved only when the OPEN_APP result dialog is
              // confirmed in onTask, so a failed login prompts again on the next resume.
              UserSession.getInstance().checkNetworkAndLogin(getActivity(), loginCallback);
          }

          @Override
          public void onCancel(View dialogInstance) {
              AnalyticsHelper.sendEvent("Button", "click", "Daily_Login");
              Date day = new Date();
              DateFormat df = new SimpleDateFormat("yyyy/MM/dd");
              String MonthDate = df.format(day);

              AppUtils.putString(getAppContext(), "dailyMission", MonthDate);
              ((Dialog)dialogInstance.getTag()).dismiss();
          }
      });

  }

    /**
     * Callers run this only after checking isLoggedIn or after saveUserInfo, because it reads the
     * uid from getUserInfo. The cls value is what onTask later matches to know the result belongs
     * here.
     */
    private void doOpenAppMission(){

        new TaskDoMission.Builder()
                .ck_uid(UserSession.getInstance().getUserInfo().getUid())
                .cls(HomeFragment.class)
                .task("OPEN_APP")
                .build();
    }

   @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sort_search_icon:
                AnalyticsHelper.sendEvent("Magnifier", "click", "Home_Search");
                // Casting the click view's context relies on this fragment being hosted by
                // MainFrameActivity.
                MainFrameActivity activity = (MainFrameActivity) v.getContext();

                SearchFragment fragment = new SearchFragment();
                // add keeps the home fragment under the search fragment. The back-stack entry lets
                // back pop it with the left-to-right exit, and 0 means no animation for the home
                // side.
                activity.getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.anim_ac_slide_right_to_left, 0, 0 , R.anim.anim_ac_slide_left_to_right)
                        .add(R.id.fragments_container, fragment)
                        .addToBackStack(null)
                        .commit();

                break;
            case R.id.home_float_get_effort_reward:
                AnalyticsHelper.sendEvent("Button", "click", "H_DailyMission");
                showWatchAdDialog();
                break;
            case R.id.home_float_unlock_adult_reward:
                AnalyticsHelper.sendEvent("Button", "click", "18R_UnlockIcon");
                Intent intent = new Intent(getActivity(), CPISplashActivity.class);
                startActivity(intent, ActivityOptions.makeCustomAnimation(getContext(),R.anim.activity_slide_in_up,R.anim.activity_slide_out_up).toBundle());
                break;
        }
    }

    /**
     * 初始去影片播放系統
     */
    private void initRewardVideo() {

        // Any exception during setup is caught and logged, so a reward-video failure leaves the
        // rest of the home screen running.
        try {
            // The null check stops a second registration when resumed again before onStop has
            // unregistered it.
            if (netStateReceiver == null) {
                netStateReceiver = new NetStateOnReceive();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                getContext().registerReceiver(netStateReceiver, intentFilter);
            }

            //實例化激勵視頻handler
            rewardVideoHandler = new MVRewardVideoHandler(getActivity(), adPlacementId);
            //設置激勵視頻監聽
            rewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
                @Override
                public void onVideoLoadSuccess(String s) {
                    // Both conditions are needed: a ready video and remaining WATCH_AD times.
                    // Otherwise the icon keeps whatever visibility it already had.
                    if ( UserSession.getInstance().findRemainTask("WATCH_AD").getRemain_times() > 0 && rewardVideoHandler.isReady()) {
                        effortRewardIcon.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onVideoLoadFail(String s) {
                    Log.e("HomeFragment", "onVideoLoadFail:" + s);
                }

                @Override
                public void onAdShow() {
                    Log.e("HomeFragment", "onAdShow");
                }

                @Override
                public void onAdClose(boolean isCompleteView, String s, float rewardAmount) {
                    // The reward applies only to a fully watched video. A logged-in user gets the
                    // mission at once; otherwise a dialog shows the 200 value and offers login.
                    if (isCompleteView) {

                        if (UserSession.getInstance().isLoggedIn()) {
                            new TaskDoMission.Builder()
                                    .ck_uid(UserSession.getInstance().getUserInfo().getUid())
                                    .task("WATCH_AD")
                                    .cls(HomeFragment.class)
                                    .build();
                        } else {
                            dialog.showEffortDetail(200, new EffortResultDialog.ResultActionListener() {
                                @Override
                                public void onConfirm(View dialogInstance) {
                                    AnalyticsHelper.sendEvent("Button", "click", "LoginRP");
                                    // After login, watchAdCallback saves the token and runs the
                                    // same WATCH_AD mission.
                                    UserSession.getInstance().checkNetworkAndLogin(getActivity(),watchAdCallback);
                                    ((Dialog)dialogInstance.getTag()).dismiss();
                                }

                                @Override
                                public void onCancel(View dialogInstance) {
                                    AnalyticsHelper.sendEvent("Button", "click", "AbandonRP");
                                    ((Dialog)dialogInstance.getTag()).dismiss();
                                }
                            });
                        }

                    }
                }

                @Override
                public void onShowFail(String s) {
                    Log.e("HomeFragment", "onShowFail=" + s);
                }

                @Override
                public void onVideoAdClicked(String s) {
                    Log.e("HomeFragment", "onVideoAdClicked");
                }
            });

            //進行加載
            effortRewardIcon.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Posting with zero delay runs the load on the main thread after the current
                    // resume work finishes, when the listener above is already set.
                    rewardVideoHandler.load();
                }
            }, 0L);
        }

        catch (Exception e) {
            Log.e("HomeFragment", "onShowFail=" + e.getMessage());
            e.printStackTrace();
        }
    }

    //登入成功後執行看廣告任務
    public LoginCallback watchAdCallback = new LoginCallback() {
        @Override
        public void onLoginSuccess(AccessToken2 token) {
            // Saving the token first makes getUserInfo return the new uid used in the mission
            // below.
            UserSession.getInstance().saveUserInfo(token);

            new TaskDoMission.Builder()
                    .ck_uid(UserSession.getInstance().getUserInfo().getUid())
                    .task("WATCH_AD")
                    .cls(HomeFragment.class)
                    .build();
        }
    };

    //登入成功後執行每日開啟任務
    public LoginCallback loginCallback = new LoginCallback() {
        @Override
        public void onLoginSuccess(AccessToken2 token) {

            // saveUserInfo must come first, because doOpenAppMission reads the uid from the
            // session.
            UserSession.getInstance().saveUserInfo(token);
            doOpenAppMission();
        }
    };


    /**
     * 看影片換福利dialog
     */
    public void showWatchAdDialog() {

        final Dialog watchAdDialog = new Dialog(getContext(), R.style.ComicAlertDialog);
        watchAdDialog.setContentView(R.layout.dialog_watch_ad_get_effort);

        Window window = watchAdDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Shifts the dialog window 80 pixels from its gravity-based position.
        params.y = -80;
        window.setAttributes(params);

        // Together with the key listener below, this means only the two buttons can close the
        // dialog.
        watchAdDialog.setCanceledOnTouchOutside(false);
        watchAdDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {


                // Consuming the back key keeps the dialog open; any other key is left to default
                // handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        //關閉
        TextView closeBtn = (TextView) watchAdDialog.findViewById(R.id.dialog_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.sendEvent("Button", "click", "Leave");
                watchAdDialog.dismiss();
            }
        });

        //開始廣告
        TextView sendButton = (TextView) watchAdDialog.findViewById(R.id.btnAlertEnter);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.sendEvent("Button", "click", "WatchAD");
                if (adToken == null) {
                    return;
                }
                // If no video is ready, this only starts a load. The dialog closes either way, so
                // the user taps the icon again once onVideoLoadSuccess shows it.
                if (rewardVideoHandler.isReady()) {
                    rewardVideoHandler.show(null);
                } else {
                    rewardVideoHandler.load();
                }
                watchAdDialog.dismiss();
            }
        });
        watchAdDialog.show();
    }

    @Override
    public void onStop() {

        super.onStop();

        try {

            if (dialog2 != null) {
                dialog2 = null;
            }

            // Pairs with the registration in initRewardVideo. Clearing the field lets the next
            // resume register a fresh receiver.
            if (netStateReceiver != null) {
                getContext().unregisterReceiver(netStateReceiver);
                netStateReceiver = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Any ObjCpiRecord posted while this fragment is resumed opens the splash, whatever the
     * record's contents.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCpiRecordNotify(ObjCpiRecord event) {
        //CPI跳頁所用
        Intent intent = new Intent(getActivity(), CPISplashActivity.class);
        startActivity(intent,ActivityOptions.makeCustomAnimation(getContext(),R.anim.activity_slide_in_up, R.anim.activity_slide_out_up).toBundle());
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeList(ResultComicIndex event) {
        // Called before the null check, so the refresh spinner stops even when the fetch returns
        // no result.
        refreshLayout.finishRefresh();
        if (event.getResult() != null) {
            // Caching the result lets the next resume show it immediately without a fetch.
            AppUtils.putPref(getAppContext(), "comic", "homePrefer", event.getResult());
            adapter.setData(event.getResult());
        }
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTask(ResultDoMission event) {
        // Every mission result hides the effort icon and stops its frames, whichever class or task
        // it came from.
        effortRewardIcon.setVisibility(View.GONE);
        effortRewardIcon.stopFrames();

        // Matching the class keeps mission results started from other screens from opening dialogs
        // here.
        if (HomeFragment.class.equals(event.getCls()) && event.getTask().equals("WATCH_AD")) {
            dialog.showEffortResult(200, new EffortResultDialog.ResultActionListener() {
                @Override
                public void onConfirm(View dialogInstance) {
                    AnalyticsHelper.sendEvent("Button", "click", "GetRP");
                    ((Dialog)dialogInstance.getTag()).dismiss();
                }

                @Override
                public void onCancel(View dialogInstance) {
                    ((Dialog)dialogInstance.getTag()).dismiss();
                }
            });
        }

        if (HomeFragment.class.equals(event.getCls()) && event.getTask().equals("OPEN_APP")) {

            dialog.showWelcomeResult(new EffortResultDialog.ResultActionListener() {
                @Override
                public void onConfirm(View dialogInstance) {
                    ((Dialog)dialogInstance.getTag()).dismiss();
                    AnalyticsHelper.sendEvent("Button", "click", "Daily_GetRP");
                    Date day = new Date();
                    DateFormat df = new SimpleDateFormat("yyyy/MM/dd");
                    String MonthDate = df.format(day);

                    // Saving today's date here marks the day as done, so later resumes on the same
                    // day skip both the mission and the prompt.
                    AppUtils.putString(getAppContext(), "dailyMission", MonthDate);
                }

                @Override
                public void onCancel(View dialogInstance) {
                    ((Dialog)dialogInstance.getTag()).dismiss();
                }
            });
        }
    }

}
