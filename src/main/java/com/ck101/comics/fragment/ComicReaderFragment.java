/*
 * Shows a comic as one vertical list of image slices, loading volumes on demand and placing each
 * before or after the pages already shown. onCreateView reads the arguments, requests the comic
 * intro at once and the volume list 500 ms later. Results arrive as EventBus events on the main
 * thread: onComicVolList picks the volume matching VOL_ID and calls loadVolume, onComicPage
 * records the read and requests sliced images, and onImgsSlice turns the slices into list items
 * and seek groups. Scrolling drives the title, seek bar, catalog selection and status bar, while
 * pull-to-refresh and the page-end listener load neighbouring volumes. Remote Config flags and
 * MobVista native and reward-video ads feed a stored list of read volumes, which checkAdStatus and
 * recordRead use to decide whether to open RewardViewActivity.
 */
package com.ck101.comics.fragment;

import android.animation.Animator;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ck101.comics.MainFrameActivity;
import com.ck101.comics.R;
import com.ck101.comics.RewardViewActivity;
import com.ck101.comics.core.BaseFragment2;
import com.ck101.comics.core.ComicsApp;
import com.ck101.comics.core.UserSession;
import com.ck101.comics.core.greendao.ComicDbManager;
import com.ck101.comics.core.greendao.entity.ComicEntity;
import com.ck101.comics.custom.adapter.CatalogAdapter;
import com.ck101.comics.custom.adapter.ComicPageAdapter;
import com.ck101.comics.custom.ui.CKCustomOffsetButton;
import com.ck101.comics.custom.ui.CustomSwipeRefreshLayout;
import com.ck101.comics.custom.ui.EffortResultDialog;
import com.ck101.comics.custom.ui.LoadingGifView;
import com.ck101.comics.custom.ui.PinchRecyclerView;
import com.ck101.comics.custom.ui.ReaderStatusView;
import com.ck101.comics.custom.ui.TopNavigation;
import com.ck101.comics.data.object.ObjAdCount;
import com.ck101.comics.data.object.ObjComicPageReturn;
import com.ck101.comics.data.object.ObjRecord;
import com.ck101.comics.data.object.ObjTask;
import com.ck101.comics.data.object.ObjVolGroup;
import com.ck101.comics.data.object.ObjVolPageGroup;
import com.ck101.comics.data.object.ObjVolPages;
import com.ck101.comics.data.object.ObjVols;
import com.ck101.comics.data.result.ResultComicIntro;
import com.ck101.comics.data.result.ResultComicPage;
import com.ck101.comics.data.result.ResultComicVolList;
import com.ck101.comics.data.result.ResultDoMission;
import com.ck101.comics.data.result.ResultImgsSlice;
import com.ck101.comics.data.task.TaskComicCollectAdd;
import com.ck101.comics.data.task.TaskComicCollectDel;
import com.ck101.comics.data.task.TaskComicIntro;
import com.ck101.comics.data.task.TaskComicRecommendAdd;
import com.ck101.comics.data.task.TaskComicRecommendDel;
import com.ck101.comics.data.task.TaskComicVolList;
import com.ck101.comics.data.task.TaskDoMission;
import com.ck101.comics.data.task.TaskImgsSlice;
import com.ck101.comics.utils.AnalyticsHelper;
import com.ck101.comics.utils.AppUtils;
import com.ck101.comics.utils.ComicHelper;
import com.ck101.comics.utils.ImageLoader;
import com.ck101.comics.utils.ScreenTracker;
import com.ck101.oauth2.AccessToken2;
import com.ck101.oauth2.OAuthCallbacks;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.Frame;
import com.mobvista.msdk.out.MVRewardVideoHandler;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.MvNativeHandler;
import com.mobvista.msdk.out.NativeListener;
import com.mobvista.msdk.out.RewardVideoListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment handles clicks itself for the catalog opener and the previous and next page
 * buttons. Everything else is wired through the listener fields below, which all read and write
 * the same fields as shared reading state.
 */
public class ComicReaderFragment extends BaseFragment2 implements View.OnClickListener {
    private CustomSwipeRefreshLayout swipeRefresh;
    private View loadingCover;
    private PinchRecyclerView pageRecycler;
    private SeekBar progressSeekBar;
    private View bottomControl;
    private TextView readingHint;
    private SimpleDraweeView prePageView, nextPageView;
    private View catalogArea;
    private View openCatalogArea;
    private RecyclerView catalogRecycler;
    private CatalogAdapter catalogAdapter;
    private LinearLayoutManager pageLayoutManager;
    private ComicPageAdapter pageAdapter;
    /**
     * Holds 0 while the navigation bar and bottom controls are shown and 1 while they are hidden.
     * setChromeState writes it, and chromeHidden carries the same fact for toggleChrome and the
     * scroll gesture.
     */
    private int chromeState = 0;
    /**
     * Index into the data list of the volume-list result; nothing in this class changes it from 0.
     */
    private int volType = 0;
    /**
     * VOL_ID picks the volume opened first and PAGE_ID the page to scroll to. A missing PAGE_ID
     * reads as 0, which onImgsSlice treats as no saved page. onPause overwrites volId with the
     * last volume it saved.
     */
    private int comicId, volId, pageId;
    private boolean isCollected, isRecommended;
    private int screenHeight, screenWidth;
    private float bottomTranslationY;
    private View rootView;
    /**
     * visiblePosition is the last visible item, refreshed on every scroll and read by onPause to
     * save progress. savedPosition is the item index of the first slice of the PAGE_ID page; it
     * stays -1 until that page is found and is set only once.
     */
    private int visiblePosition = 0, savedPosition = -1;
    private int animDuration = 300;
    private int currentVolIndex = 0;
    private LoadingGifView loadingView;
    /**
     * One entry per loaded volume, in the order shown, each carrying its item count so the seek
     * bar can turn a page number into an item position. It is appended to, prepended to or cleared
     * in step with the page adapter's items.
     */
    private LinkedList<ObjVolGroup> volGroups;
    /**
     * Rebuilt by each onImgsSlice for the volume being added; the finished lists live on inside
     * that volume's ObjVolGroup.
     */
    private List<ObjVolPageGroup> pageGroups;
    private List<Integer> pageCounts;
    /**
     * Holds the intro's is_adult value, set in onComicIntro. checkAdStatus opens the reward screen
     * only when it is 2, and recordRead records reads only while it is not negative.
     */
    private long readCounter = 0;
    private String shareSubject, shareContent;
    /**
     * Stored flags passed to navigation.showTips. initTopNavigation stores pushCling as false
     * after reading it, so only the first reader opening reads true for it.
     */
    private boolean collectCling = true, pushCling = true;
    /**
     * firstPageLoaded lets the page-end listener load catalog position 0 only once per chosen
     * chapter; onVolClick resets it.
     */
    private boolean chromeHidden = false, firstPageLoaded = false;
    /**
     * seekFromButton marks a seek-bar change coming from the previous or next button, and
     * userSeeking a finger on the bar; only then does onProgressChanged scroll the pages.
     * chapterChanged makes the next onComicPage empty the list.
     */
    private boolean seekFromButton = false, chapterChanged = false, userSeeking = false;
    private List<Object> currentPages, pageList;
    private CKCustomOffsetButton adButton;
    private View bottomAdvertiser;
    /**
     * Filled from Remote Config when the fetch started in onResume completes; until then both are
     * false.
     */
    private boolean rewardFlag = false, normalAdEnabled = false;
    private android.support.animation.SpringAnimation springAnimation;
    private ObjVolPages currentPage;
    private ObjVols currentVols;
    private ReaderStatusView statusBar;
    /**
     * Static, so it is shared by every instance. onCreateView sets it back to true, and
     * onImgsSlice clears it after its one extra load.
     */
    private static boolean firstVolumeCheck = true;
    private ObjAdCount adultAdCount;
    private String comicName="";
    private ComicEntity comicEntity;
    private long ckUid;
    /**
     * Names the mission whose result onMissionEvent waits for, ADD_COLLECT or SHARE_COMIC. It also
     * picks which task's points the dialogs show.
     */
    private String pendingAction = null;
    /**
     * Passed to the reward screen; it is true only for this instance's first checkAdStatus call.
     */
    private boolean firstTimeShow = true;
    private String nativeUnitId = "YOUR_NATIVE_UNIT_ID";
    private String rewardUnitId = "YOUR_REWARD_UNIT_ID";
    /**
     * Count of stored read records at which the reward screen may open. It comes from Remote
     * Config and is 0 until the fetch completes, so until then the size test alone always passes.
     */
    private long adCountThreshold;
    /**
     * Remote Config keys read when the fetch in onResume completes.
     */
    private static String showAdInReadingPageKey = "show_ad_in_readingPage",
                            adultAdKey = "comic_adult_ad",
                            adultAdPeriodKey = "comic_adult_ad_period",
                            normalAdKey = "comic_normal_ad",
                            normalAdPeriodKey = "comic_normal_ad_period";
    /**
     * Kept from onComicPage for onImgsSlice, which needs the page ids, urls, volume name and page
     * count of the same volume. A page result must therefore arrive before its slice result.
     */
    private ObjComicPageReturn.DataBean comicPageData;
    private int volPageCount;
    /**
     * Page urls of every slice added, one entry per slice, evicted from Fresco's caches in
     * onPause. It is set to null in onDestroyView and created again in onCreateView.
     */
    private List<String> imageUrls = new ArrayList<>();
    private ArrayList<ObjRecord> readRecords = new ArrayList<>();
    /**
     * Passed to catalogAdapter.loadVol. While true, it also stops the bottom ad bar from bouncing
     * into view near the end of the list. checkAdStatus, onAdClose and onResume set it.
     */
    private boolean adShownFlag = false;
    /**
     * Chooses where onImgsSlice puts a loaded volume. normal adds it as the first content and
     * restores PAGE_ID, update appends it (every scroll sets this), and read, set by
     * pull-to-refresh, prepends it.
     */
    private ComicHelper.catalogType catalogState = ComicHelper.catalogType.normal;
    /**
     * Reward-ad state shared by the scroll listener, checkAdStatus, recordRead, onAdClose,
     * onResume and the onADStatus event.
     */
    private ComicHelper.readerAdStatus adStatus = ComicHelper.readerAdStatus.firstTimeReading;
    private long normalAdPeriod;
    /**
     * First native ad from the last successful load; when set, onImgsSlice appends it after each
     * volume's slices.
     */
    private Campaign campaign = null;
    private MvNativeHandler nativeAdHandler;
    private MVRewardVideoHandler rewardVideoHandler;
    /**
     * Gate for the page-end listener. It is set false when that listener starts a load and true
     * again after onImgsSlice or a completed reward video, so one end-reach starts at most one
     * load.
     */
    private boolean pageLoading = true;
    private com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig;


    static String getShowAdInReadingPageKey() {
        return showAdInReadingPageKey;
    }

    /**
     * Handles the top bar's collect, share and recommend buttons. Collect and Push read
     * comicEntity, which onCreateView loads from the local database and onComicIntro fills in when
     * no row existed.
     */
    private TopNavigation.OnNavButtonClickListener navListener = new TopNavigation.OnNavButtonClickListener() {

        @Override
        public void onNavClick(View v, TopNavigation.NavType type) {
            switch (type) {
                case Collect:
                    // Logged-in users change the state at once, both locally and on the server.
                    // Guests get a dialog that can start login, after which collectLoginCallback
                    // presses Collect again.
                    if (UserSession.getInstance().isLoggedIn()) {
                        if (comicEntity.isCollect()) {
                            AnalyticsHelper.sendEvent("Button", "click", "Read_CancelCollection");
                            final List<Integer> comicIds = new ArrayList<>();
                            comicIds.add(comicId);
                            // Removing a collection asks for confirmation first; only onConfirm
                            // changes the database, the server and the icon.
                            dialog.showTwoButtonResult(comicIds, new EffortResultDialog.ResultActionListener() {
                                @Override
                                public void onConfirm(View view) {
                                    ComicDbManager.setInCollectionById(comicIds.get(0), false);
                                    new TaskComicCollectDel.Builder().ck_uid(UserSession.getInstance().getUserInfo().getUid()).comic_id(comicIds).build();
                                    ComicDbManager.setInCollectionById(comicId, false);
                                    navigation.setIsCollect(R.drawable.ic_collect);
                                    isCollected = false;
                                    AnalyticsHelper.sendEvent("Button", "click", "Read_PopupCancelCollection");
                                    ((Dialog) view.getTag()).dismiss();
                                }

                                @Override
                                public void onCancel(View view) {
                                    ((Dialog) view.getTag()).dismiss();
                                    AnalyticsHelper.sendEvent("Button", "click", "Read_PopupCancel");
                                }
                            });
                        } else {
                            AnalyticsHelper.sendEvent("Button", "click", "Read_Collection");
                            // Set before the mission task is built, so onMissionEvent shows the
                            // collection dialog with this task's points.
                            pendingAction = "ADD_COLLECT";
                            ComicDbManager.setInCollectionById(comicId, true);
                            new TaskComicCollectAdd.Builder().ck_uid(UserSession.getInstance().getUserInfo().getUid()).comic_id(comicId).build();
                            isCollected = true;
                            navigation.setIsCollect(R.drawable.ic_collect_pressed);
                            new TaskDoMission.Builder().ck_uid(UserSession.getInstance().getUserInfo().getUid()).task("ADD_COLLECT").build();
                        }
                    } else {
                        // Looked up only for the points shown in the login invitation.
                        ObjTask task = UserSession.getInstance().findTask("ADD_COLLECT");
                        dialog.showTitledResult(R.string.dialog_collection_none_login_title, task.getPoint(), R.string.dialog_collection_success_subtitle, new EffortResultDialog.ResultActionListener() {
                            @Override
                            public void onConfirm(View view) {
                                ((Dialog) view.getTag()).dismiss();
                                UserSession.getInstance().checkNetworkAndLogin(getActivity(), collectLoginCallback);
                            }

                            @Override
                            public void onCancel(View view) {
                                ((Dialog) view.getTag()).dismiss();
                            }
                        });
                    }
                    break;

                case Share:
                    AnalyticsHelper.sendEvent("Button", "click", "Read_Share");
                    Intent share = new Intent(android.content.Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
                    share.putExtra(Intent.EXTRA_TEXT, shareContent);
                    // Request code 1113 brings the chooser's return to onActivityResult, which
                    // grants the share mission whatever the result code is.
                    startActivityForResult(Intent.createChooser(share, AppUtils.getAppName(getContext())), 1113);
                    break;

                case Push:
                    // Toggles recommendation like collect but without a confirmation step. Guests
                    // are offered login, and pushLoginCallback presses Push again afterwards.
                    if (UserSession.getInstance().isLoggedIn()) {
                        if (comicEntity.isRecommend()) {
                            AnalyticsHelper.sendEvent("Button", "click", "Read_Recommend");
                            final List<Integer> comicIds = new ArrayList<>();
                            comicIds.add(comicId);
                            ComicDbManager.setRecommendedById(comicId, false);
                            new TaskComicRecommendDel.Builder().ck_uid(UserSession.getInstance().getUserInfo().getUid()).comic_id(comicIds).build();
                            navigation.setIsPushed(R.drawable.ic_push);
                        } else {
                            AnalyticsHelper.sendEvent("Button", "click", "Read_CancelRecommend");
                            ComicDbManager.setRecommendedById(comicId, true);
                            new TaskComicRecommendAdd.Builder().ck_uid(UserSession.getInstance().getUserInfo().getUid()).comic_id(comicId).build();
                            navigation.setIsPushed(R.drawable.ic_push_pressed);
                        }
                    } else {
                        // In this dialog onCancel is the button that starts login; onConfirm only
                        // closes it.
                        dialog.showTitledResultWithSubtitle(R.string.dialog_login_to_recommend_title, 0, R.string.dialog_login_to_recommend_cancel, R.string.dialog_login_to_recommend, new EffortResultDialog.ResultActionListener() {
                            @Override
                            public void onConfirm(View view) {
                                AnalyticsHelper.sendEvent("Button", "click", "Read_LoginNotRecommend");
                                ((Dialog) view.getTag()).dismiss();
                            }

                            @Override
                            public void onCancel(View view) {
                                AnalyticsHelper.sendEvent("Button", "click", "Read_LoginRecommend");
                                ((Dialog) view.getTag()).dismiss();
                                UserSession.getInstance().checkNetworkAndLogin(getActivity(), pushLoginCallback);
                            }
                        });
                    }
                    break;
            }
        }
    };
    /**
     * Runs at the end of the fade-in; showCatalog already made the area visible before the
     * animation started.
     */
    private YoYo.AnimatorCallback showCatalogCallback = new YoYo.AnimatorCallback() {
        @Override
        public void call(Animator animator) {
            catalogArea.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Runs only after the fade-out ends, so the area stays visible while it animates; INVISIBLE
     * keeps its layout space.
     */
    private YoYo.AnimatorCallback hideCatalogCallback = new YoYo.AnimatorCallback() {
        @Override
        public void call(Animator animator) {
            catalogArea.setVisibility(View.INVISIBLE);
        }
    };
    /**
     * After a login started from Collect, this saves the session, requests the volume list for
     * that user, and dispatches Collect again so the original action runs logged in.
     */
    private OAuthCallbacks.LoginCallback collectLoginCallback = new OAuthCallbacks.LoginCallback() {
        @Override
        public void onLoginSuccess(AccessToken2 accessToken2) {
            handleLogin(accessToken2);
            navigation.dispatchNavType(TopNavigation.NavType.Collect);
        }
    };
    private OAuthCallbacks.LoginCallback pushLoginCallback = new OAuthCallbacks.LoginCallback() {
        @Override
        public void onLoginSuccess(AccessToken2 accessToken2) {
            handleLogin(accessToken2);
            navigation.dispatchNavType(TopNavigation.NavType.Push);
        }
    };
    /**
     * A share made as a guest is credited after login by running the SHARE_COMIC mission;
     * onActivityResult already set pendingAction.
     */
    private OAuthCallbacks.LoginCallback shareLoginCallback = new OAuthCallbacks.LoginCallback() {
        @Override
        public void onLoginSuccess(AccessToken2 accessToken2) {
            handleLogin(accessToken2);
            new TaskDoMission.Builder().ck_uid(UserSession.getInstance().getUserInfo().getUid()).task("SHARE_COMIC").build();
        }
    };
    /**
     * The ad bar's button shows the reward video when it is ready; otherwise it starts a load, so
     * a later tap can show it. onAdClose handles the outcome.
     */
    private View.OnClickListener adUnblockClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AnalyticsHelper.sendEvent("Button", "click", "Read_Adult_unblock");
            if(rewardVideoHandler.isReady()) {
                rewardVideoHandler.show(null);
            }else {
                rewardVideoHandler.load();
            }

        }
    };
    /**
     * Pulling down loads the catalog entry after the selected one and sets catalogState to read,
     * so onImgsSlice prepends it above the current pages. Example: with position 4 selected, it
     * loads position 5.
     */
    private CustomSwipeRefreshLayout.OnRefreshListener refreshListener = new CustomSwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            catalogState = ComicHelper.catalogType.read;
            loadVolume(catalogAdapter.getSelectedPosition() + 1);
        }
    };
    /**
     * Called by the page adapter with a position near the end. An ad item stands for the slice
     * before it, the last slice of its volume. The listener loads the catalog position one below
     * the current volume's, but only if no load is running and that volume is not yet loaded.
     */
    private ComicPageAdapter.PageEndListener pageScrollListener = new ComicPageAdapter.PageEndListener() {
        @Override
        public void onReachedEnd(int position) {
            if (pageAdapter.getItem(position) instanceof ObjVolPages) {
                currentPage = (ObjVolPages) pageAdapter.getItem(position);
            }else if (pageAdapter.getItem(position) instanceof Campaign){
                currentPage = (ObjVolPages) pageAdapter.getItem(position - 1);
            }
            // Example: pageVolindex 3 gives targetIndex 2, which loads only while isVolExist(2) is
            // false. Position 0 loads only once per chapter, through firstPageLoaded.
            int targetIndex = currentPage.getPageVolindex() - 1;
            currentVolIndex = targetIndex;
            if (pageLoading) {
                if (!catalogAdapter.isVolExist(targetIndex)) {
                    pageLoading = false;
                    if (targetIndex == 0 && !firstPageLoaded) {
                        firstPageLoaded = true;
                        loadVolume(0);
                    } else if (targetIndex != 0) {
                        loadVolume(targetIndex);
                    }
                }
            }
        }
    };
    /**
     * Down and up are consumed here to mark when a finger is on the bar; returning true keeps them
     * from the SeekBar itself. Other actions return false and reach the SeekBar's own handling.
     */
    private View.OnTouchListener seekTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                userSeeking = true;
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                AnalyticsHelper.sendEvent("Button", "slide", "Read_BarMiddle");
                userSeeking = false;
                return true;
            }
            return false;
        }
    };
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            currentPages = pageAdapter.getItems();
            // The bottom control must be visible; while the chrome is hidden, no progress change
            // scrolls the list.
            if (bottomControl.getVisibility() == View.VISIBLE) {
                if (seekFromButton || userSeeking) {
                    if (currentPages != null && currentPage != null) {
                        seekFromButton = false;
                        // The hint never shows a page below 1, even at progress 0.
                        showPageProgress(progress >= 1 ? progress : 1);
                        int volSeekPartCountValue = 0;
                        // Maps a seek-bar page number to an item position in the page list.
                        // volGroups is in display order, so every group passed before the current
                        // volume adds its slice count, and its ad, as an offset. Inside the current
                        // volume, the slice counts of the pages before the target are summed.
                        // Example: one earlier volume of 10 slices and an ad, and counts [3, 2, 4]
                        // with progress 3 give 11 + 3 + 2 = item 16.
                        for (ObjVolGroup volGroup : volGroups) {
                            if (volGroup.getIndex() == currentPage.getPageVolindex()) {
                                for (ObjVolPageGroup objVolPageGroup : volGroup.getVolPages()) {
                                    int pageSeekPartCountValue = 0;
                                    // Only the pages before the target count. Progress 0 and 1
                                    // skip this loop, and no group has index 0, so progress 0
                                    // scrolls nowhere.
                                    for (int i = 0; i < progress - 1; i++) {
                                        pageSeekPartCountValue += objVolPageGroup.getVolPages().get(i);
                                    }
                                    if (objVolPageGroup.getIndex() == progress) {
                                        int pageFirstPartIndex = volSeekPartCountValue + pageSeekPartCountValue;
                                        pageRecycler.getLayoutManager().scrollToPosition(pageFirstPartIndex);
                                        return;
                                    }
                                }
                            } else {
                                volSeekPartCountValue += volGroup.getPagePartCount();
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    /**
     * On every scroll, the last visible item drives the reader state. Any scroll also sets
     * catalogState to update, so later loads append, and adStatus to onReadingPopup, the state
     * checkAdStatus needs for the reward screen.
     */
    private RecyclerView.OnScrollListener recyclerScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int itemCount = pageLayoutManager.getItemCount();
            int lastVisibleItem = pageLayoutManager.findLastVisibleItemPosition();
            adStatus = ComicHelper.readerAdStatus.onReadingPopup;
            catalogState = ComicHelper.catalogType.update;
            visiblePosition = pageLayoutManager.findLastVisibleItemPosition();
            // A page slice updates the seek range, title, catalog selection and status bar. setMax
            // comes first because showPageStatus prints the seek bar's max.
            if (pageAdapter.getItem(visiblePosition) instanceof ObjVolPages) {
                bottomAdvertiser.setVisibility(View.GONE);
                currentPage = (ObjVolPages) pageAdapter.getItem(visiblePosition);
                progressSeekBar.setMax(currentPage.getVolTotalSize());
                navigation.setToolBarTitle(currentPage.getVolName());
                scrollCatalogTo(currentPage.getPageVolindex());
                showPageStatus(currentPage.getPage_no());
                showVolStatus(currentPage.getVol_id());
            } else {
                // On an ad item, the bottom ad bar bounces in when the last visible item is within
                // 5 of the end and adShownFlag is false. Example: with 40 items and item 36 last
                // visible, 41 >= 40 passes.
                if (itemCount > 0) {
                    lastVisibleItem = lastVisibleItem + 5;
                    if (lastVisibleItem >= itemCount) {
                        if (!adShownFlag) {
                            if (pageAdapter.getItem(visiblePosition) instanceof Campaign) {
                                springAnimation.start();
                                bottomAdvertiser.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Registering here and unregistering in onDetach keeps result events flowing while the
     * fragment is attached, even while its view is rebuilt. The isRegistered check avoids
     * EventBus's error on a second registration.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs each time the reader returns to the front, including after RewardViewActivity closes.
     * It starts a Remote Config fetch, recreates both ad handlers, then acts on the adStatus left
     * by the reward flow. The config values apply only when the fetch completes, after this method
     * has returned.
     */
    @Override
    public void onResume() {
        super.onResume();
        remoteConfig = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance();
        com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings settings = new com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(true).build();
        remoteConfig.setConfigSettings(settings);
        // The argument is a cache expiry in seconds. The values are applied whether or not the
        // fetch succeeded, using whatever values are active.
        remoteConfig.fetch(2000L)
                .addOnCompleteListener(getActivity(), new com.google.android.gms.tasks.OnCompleteListener<Void>() {
            @Override
            public void onComplete(com.google.android.gms.tasks.Task<Void> task) {
                if (task.isSuccessful()) {
                    remoteConfig.activateFetched();
                }
                pageAdapter.setAdEnabled(remoteConfig.getBoolean(ComicReaderFragment.getShowAdInReadingPageKey()));
                setRewardFlag(remoteConfig.getBoolean(adultAdKey));
                setAdCountThreshold(remoteConfig.getLong(adultAdPeriodKey));
                setNormalAdEnabled(remoteConfig.getBoolean(normalAdKey));
                setNormalAdPeriod(remoteConfig.getLong(normalAdPeriodKey));
            }
        });
        initNativeAd();
        initRewardVideo();
        pageAdapter.setNativeHandler(nativeAdHandler);
        // The host activity must be MainFrameActivity; its back stack is popped when the reward
        // screen was closed without watching.
        FragmentManager fm = ((MainFrameActivity) getContext()).getSupportFragmentManager();
        switch (adStatus) {
            // After a fully watched video, the ad counts as shown and the volume that was waiting
            // is reloaded, with the page-end listener allowed to load again.
            case watchComplete:
                adStatus = ComicHelper.readerAdStatus.onReadingPopup;
                bottomAdvertiser.setVisibility(View.GONE);
                adShownFlag = true;
                pageLoading = true;
                loadVolume(currentVolIndex);
                break;
            // Closed without watching on entering: the top back stack entry is popped when more
            // than one entry exists.
            case noneWatchIntoClose:
                adShownFlag = false;
                if (fm.getBackStackEntryCount() > 1) {
                    fm.popBackStack(fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                break;
            // Closed without watching while reading: the ad bar stays in view, and the shrink
            // state makes the next checkAdStatus set adShownFlag false.
            case noneWatchReadingClose:
                bottomAdvertiser.setVisibility(View.VISIBLE);
                adStatus = ComicHelper.readerAdStatus.onReadingShrink;
                break;
            default:
                break;
        }
    }

    /**
     * Frees this reader's images from Fresco's caches by page url before saving progress.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (imageUrls != null) {
            for (String url : imageUrls) {
                Fresco.getImagePipeline().evictFromCache(
                        ImageLoader.toUri(url));
            }
        }
        // Saves the reading position, both locally and to the server, only for a collected comic,
        // a logged-in user, and a selected volume in the catalog (the newest one is position 0).
        if (isCollected) {
            if (catalogAdapter.getSelectedPosition() >= 0 && catalogAdapter.getItemCount() > catalogAdapter.getSelectedPosition()) {

                if (UserSession.getInstance().isLoggedIn()) {
                    currentVols = catalogAdapter.getVolAt(catalogAdapter.getSelectedPosition());
                    // Only a page slice can be saved; if the last visible item is an ad, nothing
                    // is written.
                    if (pageAdapter.getItem(visiblePosition) instanceof ObjVolPages && currentVols != null) {
                        final ObjVolPages page = (ObjVolPages) pageAdapter.getItem(visiblePosition);
                        if (page != null) {
                            ComicDbManager.updateReadProgress(comicId, currentVols, page.getPage_id(), page.getPage_url());
                            new TaskComicCollectAdd.Builder().ck_uid(UserSession.getInstance().getUserInfo().getUid()).comic_id(comicId).vol_id(currentVols.getVol_id()).page_id(page.getPage_id()).build();
                            volId = currentVols.getVol_id();
                        }
                    }
                }
            }
        }
        // Leaves full-screen so the next screen shows the status bar even if the chrome was
        // hidden.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onDestroyView() {
        // imageUrls stays null until the next onCreateView; onPause checks for that.
        super.onDestroyView();
        AppUtils.forceGc();
        imageUrls = null;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_comic_reader, container, false);
        volGroups = new LinkedList<>();
        pageGroups = new ArrayList<>();
        pageCounts = new ArrayList<>();
        imageUrls = new ArrayList<>();

        // These pixel sizes are sent with each slice request in onComicPage.
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        preloadAds();

        ScreenTracker.trackScreen(getContext(), "ComicReaderFragment");

        collectCling = AppUtils.getBoolean(getAppContext(), "collectCling", true);
        pushCling = AppUtils.getBoolean(getAppContext(), "pushCling", true);
        // Reset because the flag is static and may have been cleared by an earlier reader.
        firstVolumeCheck = true;

        // The arguments bundle must be set. Absent int keys read as 0 and absent booleans as
        // false.
        comicName = getArguments().getString("COMIC_NAME");
        comicId = getArguments().getInt("COMIC_ID");
        volId = getArguments().getInt("VOL_ID");
        ckUid = getArguments().getLong("CK_UID");
        pageId = getArguments().getInt("PAGE_ID");
        isCollected = getArguments().getBoolean("IS_COLLECT");
        isRecommended = getArguments().getBoolean("IS_RECOMMEND");
        // May be null when the comic has no local row; onComicIntro then saves it.
        comicEntity =  ComicDbManager.getComicByComicId(comicId);

        new TaskComicIntro.Builder().comic_id(comicId).ck_uid(UserSession.getInstance().isLoggedIn() ? UserSession.getInstance().getUserInfo().getUid() : 0L).build();

        initGestureDetector(rootView);
        initTopNavigation(rootView);
        bindViews(rootView);

        bottomControl = rootView.findViewById(R.id.comic_reader_bottom_control);

        swipeRefresh.setOnRefreshListener(refreshListener);

        prePageView.setOnClickListener(this);
        // Kept so the spring's end listener can return the ad bar to the offset the layout gave
        // it.
        bottomTranslationY = bottomAdvertiser.getTranslationY();

        progressSeekBar.setOnTouchListener(seekTouchListener);
        progressSeekBar.setOnSeekBarChangeListener(seekBarListener);

        nextPageView.setOnClickListener(this);
        pageLayoutManager = new LinearLayoutManager(getContext());
        pageLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        pageRecycler.setLayoutManager(pageLayoutManager);
        pageAdapter = new ComicPageAdapter(getContext());
        pageAdapter.setPageEndListener(pageScrollListener);
        pageRecycler.setAdapter(pageAdapter);
        pageRecycler.setHasFixedSize(true);
        pageRecycler.addOnScrollListener(recyclerScrollListener);

        initSpringAnimation();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        catalogRecycler.setLayoutManager(linearLayoutManager);
        // Choosing a chapter clears the catalog's loaded flags, loads that chapter, and sets
        // chapterChanged so onComicPage empties the list before its pages arrive. The chrome is
        // hidden at once.
        catalogAdapter = new CatalogAdapter(getContext(), comicId, new CatalogAdapter.OnVolClickListener() {
            @Override
            public void onVolClick(View v, int position, ObjVols vols) {
                catalogAdapter.clearExistFlags();
                loadVolume(position);
                AnalyticsHelper.sendEvent("Button", "click", "Read_Chapter");
                currentVols = vols;
                chapterChanged = true;
                currentVolIndex = position;
                firstPageLoaded = false;
                chromeHidden = true;
                hideChrome();
            }
        });
        catalogRecycler.setAdapter(catalogAdapter);

        openCatalogArea.setOnClickListener(this);

        catalogArea.setVisibility(View.INVISIBLE);

        navigation.setTitleStartGravity();

        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                new TaskComicVolList.Builder().comic_id(comicId).build();
            }
        }, 500L);

        return rootView;
    }

    private void initSpringAnimation() {
        // Animates the bottom ad bar's translationY to -60 with a low damping ratio, so it
        // overshoots and wobbles. The end listener then snaps it back to its original offset,
        // making each start a bounce in place.
        springAnimation = new android.support.animation.SpringAnimation(bottomAdvertiser, android.support.animation.DynamicAnimation.TRANSLATION_Y, -60F);
        springAnimation.getSpring().setDampingRatio(0.2F);
        springAnimation.getSpring().setStiffness(2000.0F);
        springAnimation.addEndListener(new android.support.animation.DynamicAnimation.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(android.support.animation.DynamicAnimation animation, boolean canceled, float value, float velocity) {
                bottomAdvertiser.setTranslationY(bottomTranslationY);
            }
        });
    }

    private void initTopNavigation(View parent) {
        collectCling = AppUtils.getBoolean(getAppContext(), "collectCling", true);
        pushCling = AppUtils.getBoolean(getAppContext(), "pushCling", true);

        // If the layout has no TopNavigation, the method returns before wiring the listener.
        // Otherwise the icons start from the IS_RECOMMEND and IS_COLLECT arguments.
        navigation = AppUtils.castOrNull(parent.findViewById(R.id.comic_app_top_nav), TopNavigation.class);
        if (navigation == null) {
            return;
        }
        navigation.setVisibleMode(TopNavigation.Visible.all);
        navigation.setIsPushed(isRecommended ? R.drawable.ic_push_pressed : R.drawable.ic_push);
        navigation.setIsCollect(isCollected ? R.drawable.ic_collect_pressed : R.drawable.ic_collect);
        AppUtils.putBoolean(getAppContext(), "pushCling", false);

        navigation.setOnNavButtonClickListener(navListener);
    }

    private void bindViews(View rootView) {
        // The loading cover and its animation stay until the first onImgsSlice hides the cover.
        loadingCover = rootView.findViewById(R.id.reader_loading_cover);
        loadingView = (LoadingGifView) rootView.findViewById(R.id.reader_loading_process_view);
        loadingView.setPeriod(40);
        loadingView.start();
        statusBar = (ReaderStatusView) rootView.findViewById(R.id.comic_reader_status_bar);
        swipeRefresh = (CustomSwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_widget);
        pageRecycler = (PinchRecyclerView) rootView.findViewById(R.id.comic_reader);
        readingHint = (TextView) rootView.findViewById(R.id.comic_reader_reading_hint);
        prePageView = (SimpleDraweeView) rootView.findViewById(R.id.comic_reader_pre_page);
        progressSeekBar = (SeekBar) rootView.findViewById(R.id.comic_reader_seek_bar);
        nextPageView = (SimpleDraweeView) rootView.findViewById(R.id.comic_reader_next_page);
        catalogRecycler = (RecyclerView) rootView.findViewById(R.id.comic_reader_catalog);
        catalogArea = rootView.findViewById(R.id.reader_catalog_area);
        openCatalogArea = rootView.findViewById(R.id.comic_reader_open_catalog_area);
        adButton = (CKCustomOffsetButton) rootView.findViewById(R.id.reader_bottom_ad_btn);
        adButton.setOnClickListener(adUnblockClick);
        bottomAdvertiser = rootView.findViewById(R.id.comic_reader_bottom_advertiser);
    }

    /**
     * Each touch goes to the pull-to-refresh layout, and through it to the page list, first, so
     * pulling and scrolling keep working. The detector then sees the same touch for tap and scroll
     * handling.
     */
    private void initGestureDetector(View parent) {
        View gestureArea = parent.findViewById(R.id.gs_menu);
        final GestureDetectorCompat gestureDetectorCompat = new GestureDetectorCompat(getContext(), new GestureListener());
        gestureArea.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                swipeRefresh.dispatchTouchEvent(event);
                return gestureDetectorCompat.onTouchEvent(event);
            }
        });
    }

    /**
     * Leaves full-screen before showing the bars. The hint and seek bar are set to the current
     * page, or to page 1 when no page is known yet or a button press is pending.
     */
    private void showChrome() {
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        navigation.setVisibility(View.VISIBLE);
        bottomControl.setVisibility(View.VISIBLE);
        if (seekFromButton) {
            showPageProgress(1);
        } else if (currentPage != null) {
            showPageProgress(currentPage.getPage_no());
        } else {
            showPageProgress(1);
        }
    }

    /**
     * An open catalog fades out together with the bars, and full-screen is set last.
     */
    private void hideChrome() {
        navigation.setVisibility(View.INVISIBLE);
        bottomControl.setVisibility(View.GONE);
        if (catalogArea.getVisibility() == View.VISIBLE) {
            hideCatalog();
        }
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Values other than 0 and 1 are stored without changing the views.
     */
    private void setChromeState(int state) {
        this.chromeState = state;
        switch (state) {
            case 0:
                showChrome();
                break;
            case 1:
                hideChrome();
                break;
            default:
                break;
        }
    }

    /**
     * Single taps flip chromeHidden. onScroll only ever sets it, so scrolling hides the bars but
     * never shows them.
     */
    private void toggleChrome() {
        this.chromeHidden = !chromeHidden;
        if (chromeHidden) {
            setChromeState(1);
        } else {
            setChromeState(0);
        }
    }

    /**
     * checkAdStatus runs first because it sets adShownFlag, which loadVol receives, and it may
     * open the reward screen before the load. When loadVol returns 0, the pull-to-refresh
     * indicator ends here; otherwise only the prepend branch of onImgsSlice ends it.
     */
    protected void loadVolume(int targetIndex){
        checkAdStatus();
        int target = catalogAdapter.loadVol(targetIndex, adShownFlag);
        if(target == 0)
            swipeRefresh.finishRefresh();
    }

    /**
     * Marks the volume's catalog entry; onPause and the refresh listener read it back through
     * getSelectedPosition.
     */
    protected void scrollCatalogTo(int volIndex) {
        catalogAdapter.selectPosition(volIndex);
    }

    /**
     * The hint shows the page and the seek bar's max. setProgress can fire onProgressChanged,
     * which scrolls only if a button or a finger started the change.
     */
    private void showPageProgress(int page) {
        readingHint.setText(getString(R.string.ui_comic_reader_reading_page_hint, page, progressSeekBar.getMax()));
        progressSeekBar.setProgress(page);
    }

    public void showPageStatus(int page) {
        statusBar.setPageStatus(getString(R.string.ui_comic_reader_reading_page_hint, page, progressSeekBar.getMax()));
    }

    public void showVolStatus(int volId) {
        // The volume must be in the catalog's list; the label joins its number with the tag label
        // for its type.
        ObjVols vol = catalogAdapter.findVol(volId);
        statusBar.setVolStatus(String.format("第%d%s", vol.getVol(), ComicHelper.getTagLabel(vol.getVol_type())));
    }

    private void showCatalog() {
        catalogArea.setVisibility(View.VISIBLE);
        // Entries accept taps only while the catalog is open, so clickable is set before the
        // refresh.
        catalogAdapter.clickable = true;
        catalogAdapter.notifyDataSetChanged();
        YoYo.with(Techniques.FadeInLeft)
                .duration(animDuration)
                .onEnd(showCatalogCallback)
                .playOn(catalogArea);
    }

    private void hideCatalog() {
        catalogAdapter.clickable = false;
        catalogAdapter.notifyDataSetChanged();
        YoYo.with(Techniques.FadeOutLeft)
                .duration(animDuration)
                .onEnd(hideCatalogCallback)
                .playOn(catalogArea);
    }

    private void handleLogin(AccessToken2 token) {
        UserSession.getInstance().saveUserInfo(token);
        // Requests the volume list again, now with the user's uid, so user-dependent data is
        // fetched for the logged-in session.
        new TaskComicVolList.Builder().comic_id(comicId).vol_id(volId).volType(volType).ck_uid(token.getUid()).build();
    }

    @Override
    public void onClick(View v) {
        if (v == openCatalogArea) {
            if (catalogArea.getVisibility() != View.VISIBLE) {
                showCatalog();
            } else {
                hideCatalog();
            }
        }
        // Both page buttons are ignored before any page is shown. The target stays between 1 and
        // the volume's page count: at page 1, previous stays 1; at page 12 of 12, next stays 12.
        // seekFromButton lets the resulting progress change scroll the list.
        if (v == prePageView) {
            if (currentPage == null) return;
            else {
                AnalyticsHelper.sendEvent("Button", "click", "Read_BarLeft");
                seekFromButton = true;
                int targetPage = progressSeekBar.getProgress() - 1;
                targetPage = targetPage < 1 ? 1 : targetPage;
                showPageProgress(targetPage);
            }
        }

        if (v == nextPageView) {
            if (currentPage == null) return;
            else {
                AnalyticsHelper.sendEvent("Button", "click", "Read_BarRight");
                seekFromButton = true;
                int targetPage = progressSeekBar.getProgress() + 1;
                targetPage = targetPage > currentPage.getVolTotalSize() ? currentPage.getVolTotalSize() : targetPage;
                showPageProgress(targetPage);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the share chooser counts. Logged-in users get the mission at once;
        // guests see the points and may log in through shareLoginCallback.
        if (requestCode == 1113) {
            pendingAction = "SHARE_COMIC";
            if (UserSession.getInstance().isLoggedIn()) {
                new TaskDoMission.Builder().ck_uid(UserSession.getInstance().getUserInfo().getUid()).task("SHARE_COMIC").build();
            } else {
                ObjTask task = UserSession.getInstance().findTask(pendingAction);
                dialog.showShareResult(task.getPoint(), shareLoginCallback, new EffortResultDialog.ResultActionListener() {
                    @Override
                    public void onConfirm(View view) {
                        AnalyticsHelper.sendEvent("Button", "click", "Read_LoginShare");
                        ((Dialog) view.getTag()).dismiss();
                    }

                    @Override
                    public void onCancel(View view) {
                        AnalyticsHelper.sendEvent("Button", "click", "Read_LoginNotShare");
                        ((Dialog) view.getTag()).dismiss();
                    }
                });
            }
        }
    }

    /**
     * onDown returns true so the touch listener keeps receiving the rest of each gesture; without
     * it, scrolls and taps would not be seen.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!chromeHidden) {
                chromeHidden = true;
                hideChrome();
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            toggleChrome();
            return true;
        }
    }

    /**
     * A new handler is built and loaded on every onResume and handed to the page adapter. Only the
     * first campaign of a load is kept, and on an error the last campaign stays.
     */
    private void initNativeAd() {
        Map<String, Object> properties = MvNativeHandler.getNativeProperties(nativeUnitId);
        nativeAdHandler = new MvNativeHandler(properties, getContext());
        nativeAdHandler.addTemplate(new NativeListener.Template(2,1));
        nativeAdHandler.setAdListener(new NativeListener.NativeAdListener() {
            @Override
            public void onAdLoaded(List<Campaign> campaigns, int closable) {
                if(campaigns != null && campaigns.size() > 0){
                    setCampaign(campaigns.get(0));
                }
            }

            @Override
            public void onAdLoadError(String s) {
                Log.e("gw","onAdLoadError:" + s);
            }

            @Override
            public void onAdClick(Campaign campaign) {

            }

            @Override
            public void onAdFramesLoaded(List<Frame> list) {

            }

            @Override
            public void onLoggingImpression(int i) {

            }
        });
        nativeAdHandler.load();
    }

    /**
     * The handler is recreated on every onResume. Any failure while creating or loading it is
     * logged, and the method returns normally.
     */
    private void initRewardVideo() {
        try{
            rewardVideoHandler = new MVRewardVideoHandler(getActivity(), rewardUnitId);
            rewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
                @Override
                public void onVideoLoadFail(String s) {
                    Log.e("ComicReaderFragment", "onVideoLoadFail:"+s);
                }

                @Override
                public void onVideoLoadSuccess(String s) {
                }

                @Override
                public void onAdShow() {
                    Log.e("ComicReaderFragment", "onAdShow");
                }

                @Override
                public void onAdClose(boolean isCompleteView, String reward_name, float reward_amount) {
                    if(isCompleteView) {
                        // a fully watched video resets the adult read count
                        ObjAdCount adultAdCount = new ObjAdCount();
                        ArrayList<ObjRecord> emptyList = new ArrayList<>();
                        adultAdCount.setReadCount(emptyList);
                        AppUtils.putPref(ComicsApp.getAppContext(), "config", "AdultAdCount", adultAdCount);
                        bottomAdvertiser.setVisibility(View.GONE);
                        adShownFlag = true;
                        adStatus = ComicHelper.readerAdStatus.watchComplete;
                    }
                }

                @Override
                public void onShowFail(String s) {
                    Log.e("ComicReaderFragment", "onShowFail="+s);
                }

                @Override
                public void onVideoAdClicked(String s) {
                    Log.e("ComicReaderFragment", "onVideoAdClicked");
                }
            });
            rewardVideoHandler.load();
        }catch (Exception ex){
            Log.e("ComicReaderFragment", "onShowFail="+ex.getMessage());
            ex.printStackTrace();
        }

    }

    /**
     * Asks the MobVista SDK to preload 3 ads for the native unit, ahead of the handler load in
     * onResume.
     */
    private void preloadAds() {
        MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
        Map<String, Object> preloadMap = new HashMap<>();
        preloadMap.put("layout_type", 0);
        preloadMap.put("unit_id", nativeUnitId);
        preloadMap.put("ad_num", 3);

        sdk.preload(preloadMap);
    }

    public void setCampaign(Campaign campaign) {
        this.campaign = campaign;
    }

    private long getAdCountThreshold() {
        return adCountThreshold;
    }

    private void setAdCountThreshold(long threshold){
        adCountThreshold = threshold;
    }

    private void setNormalAdPeriod(long period){
        normalAdPeriod = period;
    }

    private boolean getRewardFlag() {
        return rewardFlag;
    }

    private void setRewardFlag(boolean rewardFlag) {
        this.rewardFlag = rewardFlag;
    }

    private void setNormalAdEnabled(boolean enabled) {
        normalAdEnabled = enabled;
    }

    private long getReadCounter() {
        return readCounter;
    }

    private void setReadCounter(long id){
        readCounter = id;
    }

    /**
     * Decides before every volume load whether to open the reward screen and sets adShownFlag for
     * loadVol. It reads the stored read list, so recordRead, which runs later in onComicPage, can
     * count on a stored list existing.
     */
    private void checkAdStatus() {
        adultAdCount = AppUtils.getPref(ComicsApp.getAppContext(), "config", "AdultAdCount", ObjAdCount.class);
        // The first seed holds one (0, 0) record, which counts toward the threshold. With
        // threshold 3, two distinct volumes reach it after seeding, but three are needed after a
        // completed video stores an empty list.
        if (adultAdCount == null) {
            adultAdCount = new ObjAdCount();
            adultAdCount.setCountCling(true);
            ArrayList<ObjRecord> objRecordList = new ArrayList<>();
            objRecordList.add(new ObjRecord(0,0));
            adultAdCount.setReadCount(objRecordList);
            AppUtils.putPref(ComicsApp.getAppContext(), "config", "AdultAdCount", adultAdCount);
        }

        // All four must hold: popup state, a readCounter of 2, the reward flag, and enough
        // records. Example: threshold 3 and records [(0,0),(7,1),(7,2)] give size 3 >= 3, so the
        // reward screen opens with adShownFlag false.
        if ((adStatus.equals(ComicHelper.readerAdStatus.onReadingPopup) && getReadCounter() == 2
                && getRewardFlag()) && (adultAdCount.getReadCount().size() >= getAdCountThreshold())) {
            Intent intent = new Intent(getActivity(), RewardViewActivity.class);
            Bundle bundle = ActivityOptions.makeCustomAnimation(getContext(),
                    R.anim.activity_slide_in_up, R.anim.activity_slide_out_up).toBundle();
            intent.putExtra("firstTimeShow", firstTimeShow);
            intent.putExtra("countCling", adultAdCount.isCountCling());
            startActivity(intent, bundle);
            adShownFlag = false;
        } else {
            // Without the popup, only the shrink state leaves the ad as not shown; every other
            // state counts it as shown.
            if (adStatus.equals(ComicHelper.readerAdStatus.onReadingShrink)) {
                adShownFlag = false;
            } else {
                adShownFlag = true;
            }
        }
        firstTimeShow = false;
    }

    /**
     * Adds the comic and volume pair to the stored list unless a record with the same pair already
     * exists, then saves the list. Reaching the threshold switches adStatus to onReadingPopup for
     * the next checkAdStatus.
     */
    private void recordRead(ObjRecord record) {
        adultAdCount = AppUtils.getPref(ComicsApp.getAppContext(), "config", "AdultAdCount", ObjAdCount.class);
        readRecords = adultAdCount.getReadCount();
        boolean compare = true;
        for (ObjRecord objRecord : readRecords) {
            if (objRecord.getComicId() == record.getComicId() && objRecord.getCommicVolId() == record.getCommicVolId()) {
                compare = false;
            }
        }
        // Duplicates are skipped, so rereading a volume never grows the list: reading (7,1) twice
        // leaves one record.
        if(compare && getReadCounter() >= 0) {
                readRecords.add(record);
        }
        adultAdCount.setReadCount(readRecords);
        AppUtils.putPref(ComicsApp.getAppContext(), "config", "AdultAdCount", adultAdCount);

        if(readRecords.size() >= getAdCountThreshold()) {
            adStatus = ComicHelper.readerAdStatus.onReadingPopup;
        }

    }

    /**
     * Shows the success dialog for the mission named by pendingAction; for any other value, no
     * dialog opens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMissionEvent(ResultDoMission result) {
        ObjTask task = UserSession.getInstance().findTask(pendingAction);
        if ("ADD_COLLECT".equals(pendingAction)) {
            dialog.showStyle4Result(R.string.dialog_collection_success, task.getPoint(), R.string.dialog_collection_success_subtitle, new EffortResultDialog.ResultActionListener() {
                @Override
                public void onConfirm(View view) {
                    AnalyticsHelper.sendEvent("Button", "click", "Read_CollectionThx");
                    ((Dialog) view.getTag()).dismiss();
                }

                @Override
                public void onCancel(View view) {
                    ((Dialog) view.getTag()).dismiss();
                }
            });
        } else if ("SHARE_COMIC".equals(pendingAction)) {
            dialog.showEffortNotice(task.getPoint());
            dialog.showStyle4TextResult(R.string.dialog_share_success, task.getPoint(),
                    getString(R.string.dialog_share_success_subtitle, task.getTimes()),
                    new EffortResultDialog.ResultActionListener() {
                        @Override
                        public void onConfirm(View view) {
                            AnalyticsHelper.sendEvent("Button", "click", "Read_ShareThx");
                            ((Dialog) view.getTag()).dismiss();
                        }

                        @Override
                        public void onCancel(View view) {

                        }
                    });
        }
    }

    /**
     * Fills the catalog with the volumes of list volType and loads the one whose id matches volId.
     * If none matches, nothing loads and the loading cover stays up.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onComicVolList(ResultComicVolList resultComicVolList) {
        catalogAdapter.setVols(resultComicVolList.getResult().getData().get(volType).getVols());
        int index = 0;
        for (ObjVols vol : resultComicVolList.getResult().getData().get(volType).getVols()) {
            if (vol.getVol_id() == this.volId) {
                currentVolIndex = index;
                loadVolume(index);
                return;
            }
            index++;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onComicPage(ResultComicPage resultComicPage) {
        if(chapterChanged) {
            pageAdapter.clearItems();
            // The seek offsets start again with the chapter's pages.
            volGroups.clear();
            showPageProgress(1);
            pageRecycler.scrollToPosition(0);
            chapterChanged = false;
        }

        // Before any page is shown, the record uses volId from the arguments; afterwards it uses
        // the result's volume id.
        if (currentPage != null) {
            recordRead(new ObjRecord(comicId, resultComicPage.getResult().getData().getComic_vol_id()));
        }else {
            recordRead(new ObjRecord(comicId, volId));
        }

        // Only a volume that opens the reader or a chapter names the top bar; one loaded beside the
        // pages shown leaves it to the page shown.
        if (pageAdapter.getItemCount() == 0) {
            navigation.setToolBarTitle(resultComicPage.getResult().getData().getComic_vol_name());
        }
        shareSubject = resultComicPage.getResult().getData().getShare_subject();
        shareContent = resultComicPage.getResult().getData().getShare_content();
        List<String> imgsSlice = new ArrayList<>();
        for (ObjVolPages objVolPages : resultComicPage.getResult().getData().getVol_pages()) {
            imgsSlice.add(objVolPages.getPage_url());
        }
        // Requests the page images cut to fit the screen, with a zoom ratio of 1.2; the pieces
        // come back as a ResultImgsSlice.
        new TaskImgsSlice.Builder().width(screenWidth).height(screenHeight).zoomRatio(1.2).list(imgsSlice).build();
        // Used by onImgsSlice to mark the last page's slices as the volume tail.
        volPageCount = resultComicPage.getResult().getData().getVol_pages().size();
        AnalyticsHelper.sendScreen(String.format("Read_Page_%s_%s", comicName,resultComicPage.getResult().getData().getComic_vol_name()));
        comicPageData = resultComicPage.getResult().getData();
    }

    /**
     * Each inner list of the result holds the slices of one page, in page order, matched to
     * comicPageData's pages by index. Example: [[a, b], [c]] makes items a and b for page 1 and c
     * for page 2, with pageCounts [2, 1], groups 1 and 2, and a part count of 3, or 4 with an ad.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImgsSlice(ResultImgsSlice resultImgsSlice) {
        pageList = new ArrayList<>();
        // Each volume keeps its own page groups and slice counts, which seeking reads.
        pageGroups = new ArrayList<>();
        pageCounts = new ArrayList<>();
        int totalPartImagesOfToC = 0;
        int i = 0;
        while (i <= resultImgsSlice.getResult().getData().size() - 1) {
            ObjVolPageGroup objVolPageGroup = new ObjVolPageGroup();
            totalPartImagesOfToC += resultImgsSlice.getResult().getData().get(i).size();
            pageCounts.add(resultImgsSlice.getResult().getData().get(i).size());
            for (String item : resultImgsSlice.getResult().getData().get(i)) {
                ObjVolPages objVolPages = new ObjVolPages();
                // Every slice of the first page is a header and every slice of the last page a
                // tail; a one-page volume gets both.
                if (i == 0) {
                    objVolPages.setVol_header(true);
                } else {
                    objVolPages.setVol_header(false);
                }
                if (volPageCount == 1 || i == volPageCount - 1) {
                    objVolPages.setVol_tail(true);
                } else {
                    objVolPages.setVol_tail(false);
                }
                objVolPages.setPage_id(comicPageData.getVol_pages().get(i).getPage_id());
                objVolPages.setVol_id(comicPageData.getComic_vol_id());
                objVolPages.setPageVolindex(catalogAdapter.indexOfVol(comicPageData.getComic_vol_id()));
                objVolPages.setVolName(comicPageData.getComic_vol_name());
                // The total is in pages, not slices, matching the seek bar's range.
                objVolPages.setVolTotalSize(comicPageData.getVol_pages().size());
                objVolPages.setImgs_slice_page_url(resultImgsSlice.getResult().getData().get(i));
                objVolPages.setPage_no(i+1);
                objVolPages.setPage_url(comicPageData.getVol_pages().get(i).getPage_url());
                objVolPages.setSlice_page_url_part(item);
                // Starts decoding each slice at once so it is ready when scrolled to.
                Fresco.getImagePipeline().fetchDecodedImage(
                        ImageRequest.fromUri(ImageLoader.toUri(item)), null);
                // The slice of the PAGE_ID page is where the first load scrolls to.
                if (objVolPages.getPage_id() == pageId && savedPosition < 0) {
                    savedPosition = pageList.size();
                }
                pageList.add(objVolPages);
                imageUrls.add(objVolPages.getPage_url());
            }
            i += 1;
            objVolPageGroup.setIndex(i);
            // Every group gets the same pageCounts list, so any group gives the slice count of
            // each page.
            objVolPageGroup.setVolPages(pageCounts);
            pageGroups.add(objVolPageGroup);
        }
        ObjVolGroup volGroup = new ObjVolGroup();
        volGroup.setIndex(catalogAdapter.indexOfVol(comicPageData.getComic_vol_id()));
        volGroup.setPagePartCount(totalPartImagesOfToC);
        volGroup.setVolPages(pageGroups);
        // Checked before the items are added, so it is true only when the list was empty.
        boolean opening = pageAdapter.getItemCount() == 0;
        if(campaign != null) {
            pageList.add(campaign);
            // The ad takes its place in the list too, which the seek offsets count.
            volGroup.setPagePartCount(totalPartImagesOfToC + 1);
        }
        switch (catalogState) {
            case normal:
                volGroups.add(volGroup);
                pageAdapter.addItems(pageList);
                // Restores PAGE_ID after the items are laid out. The listener removes itself on
                // its first call, so it runs once.
                pageRecycler.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        pageRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        if (pageId > 0) {
                            pageRecycler.scrollToPosition(savedPosition);
                        }
                    }
                });
                break;
            case update:
                volGroups.addLast(volGroup);
                pageAdapter.appendItems(pageList);
                break;
            // Refresh path: the new volume goes above, and scrolling to its size keeps the item
            // that was first in view.
            default:
                swipeRefresh.finishRefresh();
                volGroups.addFirst(volGroup);
                pageAdapter.prependItems(pageList);
                pageRecycler.scrollToPosition(pageList.size());
                break;
        }
        // Once per reader, when the first volume placed has exactly 2 pages, this also loads the
        // catalog entry before the selected one and reselects this volume's entry.
        if(firstVolumeCheck && ((ObjVolPages) pageList.get(0)).getVolTotalSize() == 2) {
            loadVolume(catalogAdapter.getSelectedPosition() - 1);
            firstVolumeCheck = false;
            scrollCatalogTo(((ObjVolPages) pageList.get(0)).getPageVolindex());
        }
        // Lets the page-end listener start the next load.
        pageLoading = true;
        // As the title: a volume loaded beside the pages shown leaves the seek bar and the hint.
        if (opening) {
            progressSeekBar.setMax(((ObjVolPages) pageList.get(0)).getVolTotalSize());
            showPageProgress(1);
        }
        // The first volume ends the loading screen, and the top bar's tips show with the stored
        // cling flags.
        loadingCover.setVisibility(View.GONE);
        navigation.showTips(collectCling, pushCling);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onComicIntro(ResultComicIntro result) {
        // An intro page stays registered under the reader: only this comic's answer counts.
        if (result.getResult().getData().getComic_id() != comicId) {
            return;
        }
        // Stored for checkAdStatus and recordRead, which read it through getReadCounter.
        setReadCounter((long) result.getResult().getData().getIs_adult());
        // Opened from a deep link, the comic has no local row yet, which collect and recommend
        // need; the other ways in store it before opening the reader.
        if (comicEntity == null) {
            ComicDbManager.saveComic(result.getResult().getData());
            comicEntity = ComicDbManager.getComicByComicId(comicId);
        }
    }

    /**
     * Status values posted on the event bus replace adStatus; onResume and checkAdStatus act on
     * the new value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onADStatus(ComicHelper.readerAdStatus _adStatus) {
        adStatus = _adStatus;
    }

}
