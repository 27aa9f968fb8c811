/*
 * Shows the intro page of one comic and lets the user collect, recommend, share or start reading
 * it. onResume starts the loading animation, registers on the event bus and requests the intro for
 * the "COMIC_ID" argument. onComicIntro then fills the header, description, tags, both catalog
 * grids and the collect and recommend states. Collect and share come through the top navigation
 * listener; the description toggle, "more", read-now and recommend come through onClick.
 * Logged-out users are offered a login whose callback sets a flag, so the next intro result
 * repeats the collect or recommend tap. pendingTask is set before each mission request and tells
 * onMissionEvent which reward dialog to show.
 */
package com.ck101.comics.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ScrollView;
import android.widget.TextView;

import at.blogc.android.views.ExpandableTextView;

import com.ck101.comics.MainFrameActivity;
import com.ck101.comics.R;
import com.ck101.comics.core.BaseFragment2;
import com.ck101.comics.core.UserSession;
import com.ck101.comics.core.greendao.ComicDbManager;
import com.ck101.comics.core.greendao.entity.ComicEntity;
import com.ck101.comics.custom.adapter.ComicCatalogAdapter;
import com.ck101.comics.custom.ui.CKCustomMobvistaADBanner;
import com.ck101.comics.custom.ui.CKCustomOffsetButton;
import com.ck101.comics.custom.ui.EffortResultDialog;
import com.ck101.comics.custom.ui.ExpandSpecGridView;
import com.ck101.comics.custom.ui.LoadingGifView;
import com.ck101.comics.custom.ui.TopNavigation;
import com.ck101.comics.custom.ui.tags.TagView;
import com.ck101.comics.data.object.ObjComic;
import com.ck101.comics.data.object.ObjComicTags;
import com.ck101.comics.data.object.ObjComicVols;
import com.ck101.comics.data.object.ObjTask;
import com.ck101.comics.data.object.ObjVols;
import com.ck101.comics.data.result.ResultComicIntro;
import com.ck101.comics.data.result.ResultDoMission;
import com.ck101.comics.data.task.TaskComicCollectAdd;
import com.ck101.comics.data.task.TaskComicCollectDel;
import com.ck101.comics.data.task.TaskComicIntro;
import com.ck101.comics.data.task.TaskComicRecommendAdd;
import com.ck101.comics.data.task.TaskComicRecommendDel;
import com.ck101.comics.data.task.TaskDoMission;
import com.ck101.comics.utils.AnalyticsHelper;
import com.ck101.comics.utils.AppUtils;
import com.ck101.comics.utils.ComicHelper;
import com.ck101.comics.utils.ImageLoader;
import com.ck101.comics.utils.ScreenTracker;
import com.ck101.oauth2.AccessToken2;
import com.ck101.oauth2.callback.LoginCallback;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 漫畫簡介頁面
 */
public class ComicIntroFragment extends BaseFragment2 implements View.OnClickListener  {

    /**
     * Inflated in onCreateView and returned as the fragment's view.
     */
    private View rootView;

    /**
     * Started in onResume and stopped only in onDestroy.
     */
    private LoadingGifView loadingView;
    private CKCustomOffsetButton readNowButton;
    private ScrollView scrollView;
    private ConstraintLayout catalogArea;
    private ExpandableTextView descText;
    private TextView nameText;
    private TextView statusText;
    private TextView categoryText;
    private TextView descToggle;
    private TextView pushText;
    private TagView tagView;
    private TextView moreCatalog;
    /**
     * Shows at most the first 24 volumes; it is emptied and hidden when "more" is tapped.
     */
    private ExpandSpecGridView catalogGrid;
    /**
     * Gets the whole selected volume list and becomes visible after the "more" tap.
     */
    private ExpandSpecGridView fullCatalogGrid;
    private SimpleDraweeView coverImage;
    private SimpleDraweeView pushIcon;
    private View pushArea;
    /**
     * Visible from bindViews until an intro result arrives, and again for the 800 ms swap to the
     * full catalog.
     */
    private View loadingCover;
    private View tagsArea;
    private CKCustomMobvistaADBanner adBanner;

    /**
     * Stays null until the first ResultComicIntro for comicId arrives; the click handlers and the
     * navigation listener read it without a check.
     */
    private ObjComic comic;
    /**
     * Read from the "COMIC_ID" argument; every intro request uses it, and results for any other id
     * are ignored.
     */
    private int comicId;
    /**
     * Local database row read once in onCreateView; it sets the read-now label and the volume and
     * page where reading resumes. Later saves in onComicIntro do not refresh this reference.
     */
    private ComicEntity comicEntity;
    /**
     * Set by collectLoginCallback. When the next intro shows the comic is not collected, it
     * dispatches a Collect tap, and onComicIntro then clears the flag.
     */
    private boolean collectLoggedIn = false;
    /**
     * Set by recommendLoginCallback; onComicIntro uses it to click pushArea once and then clears
     * it.
     */
    private boolean recommendLoggedIn = false;
    /**
     * First-visit tip flags read from preferences in onCreateView and passed to navigation.showTips
     * once the intro is shown.
     */
    private boolean collectCling = true;
    private boolean pushCling = true;

    /**
     * Never reassigned in this class, so the first volume group of the comic is always used.
     */
    private int volIndex = 0;
    /**
     * The selected volume group; the full grid's adapter receives all of it.
     */
    private ObjComicVols volumes;
    /**
     * Adapter for the short grid; it is null until an intro arrives, and the "more" handler checks
     * for that.
     */
    private ComicCatalogAdapter catalogAdapter;
    private ComicCatalogAdapter fullAdapter;
    private int animPeriod = 3000;
    /**
     * Integer arithmetic gives 3000 / 4 = 750, minus 1.
     */
    private int animDuration = animPeriod / 4 - 1;
    /**
     * Names the mission last requested, either "ADD_COLLECT" or "SHARE_COMIC"; onMissionEvent
     * chooses its dialog by it and then resets it to null.
     */
    private String pendingTask = null;

    /**
     * Handles the Collect and Share buttons of the top navigation bar.
     */
    private TopNavigation.OnNavButtonClickListener topNavListener = new TopNavigation.OnNavButtonClickListener() {
        @Override
        public void onNavClick(View view, TopNavigation.NavType type) {
            switch (type) {
                case Collect:
                    // For a logged-in user, the local database row decides between cancelling and
                    // adding, not the comic object's flag.
                    if(UserSession.getInstance().isLoggedIn()) {
                        final ComicEntity entity = ComicDbManager.getComicByComicId(comic.getComic_id());
                        if(entity != null && entity.isCollect()) {
                            AnalyticsHelper.sendEvent("Button", "click", "Detail_CancelCollection");
                            final List<Integer> comicIds = new ArrayList<>();
                            comicIds.add(comic.getComic_id());
                            // Cancelling asks for confirmation first. The single id goes in a list
                            // because the delete task takes a list.
                            dialog.showTwoButtonResult(comicIds, new EffortResultDialog.ResultActionListener() {
                                @Override
                                public void onConfirm(View view) {
                                    // On confirm, the local row is cleared and the delete request
                                    // is built. The dialog, stored in the clicked view's tag, is
                                    // then dismissed, and the icon and the comic object are reset.
                                    ComicDbManager.setInCollectionById(comicIds.get(0), false);
                                    new TaskComicCollectDel.Builder()
                                            .ck_uid(UserSession.getInstance().getUserInfo().getUid())
                                            .comic_id(comicIds)
                                            .build();
                                    ((Dialog) view.getTag()).dismiss();
                                    navigation.setIsCollect(R.drawable.ic_collect);
                                    AnalyticsHelper.sendEvent("Button", "click", "Detail_PopupCancelCollection");
                                    comic.setIs_collect(false);
                                }
                                @Override
                                public void onCancel(View view) {
                                    AnalyticsHelper.sendEvent("Button", "click", "Detail_PopupCancel");
                                    ((Dialog) view.getTag()).dismiss();
                                }
                            });
                        } else {
                            // Adding updates the icon, the database and the comic object at once,
                            // without waiting for the server.
                            navigation.setIsCollect(R.drawable.ic_collect_pressed);
                            AnalyticsHelper.sendEvent("Button", "click", "Detail_Collection");
                            ComicDbManager.setInCollection(comic, true);
                            comic.setIs_collect(true);
                            // Set before the mission request so that onMissionEvent shows the
                            // collection reward dialog.
                            pendingTask = "ADD_COLLECT";
                            new TaskDoMission.Builder()
                                    .ck_uid(UserSession.getInstance().getUserInfo().getUid())
                                    .cls(ComicIntroFragment.class)
                                    .task(pendingTask)
                                    .build();
                            // The collect request is built separately from the mission report.
                            new TaskComicCollectAdd.Builder()
                                    .ck_uid(UserSession.getInstance().getUserInfo().getUid())
                                    .comic_id(comic.getComic_id())
                                    .build();
                        }
                    }
                    else {
                        // A logged-out user sees the points of the ADD_COLLECT task and an offer
                        // to log in; findTask's result is used without a null check.
                        final ObjTask task = UserSession.getInstance().findTask("ADD_COLLECT");
                        dialog.showTitledResult(R.string.dialog_collection_none_login_title,
                                task.getPoint(),
                                R.string.dialog_collection_success_subtitle,
                                new EffortResultDialog.ResultActionListener() {
                                    @Override
                                    public void onConfirm(View view) {
                                        ((Dialog) view.getTag()).dismiss();
                                        AnalyticsHelper.sendEvent("Button", "click", "Detail_LoginCollection");
                                        // After the login, collectLoginCallback sets
                                        // collectLoggedIn, so the refreshed intro repeats this
                                        // Collect tap.
                                        UserSession.getInstance().checkNetworkAndLogin(getActivity(), collectLoginCallback);
                                    }
                                    @Override
                                    public void onCancel(View view) {
                                        AnalyticsHelper.sendEvent("Button", "click", "Detail_LoginNotCollection");
                                        ((Dialog) view.getTag()).dismiss();
                                    }
                                });
                    }
                    break;
                case Share:
                    AnalyticsHelper.sendEvent("Button", "click", "Detail_Share");
                    // Shares the comic's subject and text as plain text through a chooser titled
                    // with the app name.
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, comic.getShare_subject());
                    shareIntent.putExtra(Intent.EXTRA_TEXT, comic.getShare_content());
                    // Request code 1022 is how onActivityResult recognises that the share chooser
                    // has returned.
                    startActivityForResult(Intent.createChooser(shareIntent, AppUtils.getAppName(getContext())), 1022);
                    break;
            }
        }
    };

    /**
     * Saves the session and re-requests the intro, then raises the flag that onComicIntro reads.
     */
    private LoginCallback collectLoginCallback = new LoginCallback() {
        @Override
        public void onLoginSuccess(AccessToken2 accessToken) {
            ComicIntroFragment.this.onLoginSuccess(accessToken);
            collectLoggedIn = true;
        }
    };

    /**
     * Same as the collect callback, but the flag makes onComicIntro click pushArea.
     */
    private LoginCallback recommendLoginCallback = new LoginCallback() {
        @Override
        public void onLoginSuccess(AccessToken2 accessToken) {
            ComicIntroFragment.this.onLoginSuccess(accessToken);
            recommendLoggedIn = true;
        }
    };

    /**
     * After the login, the share mission is reported. pendingTask still holds "SHARE_COMIC" from
     * onActivityResult, so the result shows the share dialog.
     */
    private LoginCallback shareLoginCallback = new LoginCallback() {
        @Override
        public void onLoginSuccess(AccessToken2 accessToken) {
            ComicIntroFragment.this.onLoginSuccess(accessToken);
            new TaskDoMission.Builder()
                    .ck_uid(UserSession.getInstance().getUserInfo().getUid())
                    .cls(ComicIntroFragment.class)
                    .task("SHARE_COMIC")
                    .build();
        }
    };

    /**
     * Runs on every return to this page, so the intro is fetched again each time, for example
     * after leaving the reader; a logged-out user is sent as uid 0.
     */
    @Override
    public void onResume() {
        super.onResume();
        startLoading();

        // The check keeps a second onResume from registering twice; onPause undoes the
        // registration.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        new TaskComicIntro.Builder()
                .comic_id(comicId)
                .ck_uid(UserSession.getInstance().isLoggedIn() ? UserSession.getInstance().getUserInfo().getUid() : 0L )
                .build();
    }

    @Override
    public void onPause() {
        // While unregistered, this fragment receives no intro or mission results.
        if(EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        AppUtils.forceGc();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopLoading();
    }

    /**
     * The clings are read from preferences before setupTopNav writes collectCling as false, so the
     * first visit still sees true and shows the tip.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_comic_intro, container, false);
        ScreenTracker.trackScreen(getContext(), "ComicIntroFragment");

        Bundle args = getArguments();
        comicId = args.getInt("COMIC_ID");
        comicEntity = ComicDbManager.getComicByComicId(comicId);
        collectCling = AppUtils.getBoolean(getAppContext(),"collectCling",true);
        pushCling = AppUtils.getBoolean(getAppContext(),"pushCling",true);

        setupTopNav(rootView);
        bindViews(rootView);

        return rootView;
    }

    /**
     * navigation is null when the view is missing or is not a TopNavigation; the setup is then
     * skipped.
     */
    private void setupTopNav(View rootView) {
        navigation = AppUtils.castOrNull(rootView.findViewById(R.id.comic_app_top_nav), TopNavigation.class);


        if (navigation == null)
            return;

        navigation.setVisibleMode(TopNavigation.Visible.CollectWithShare);
        // The collect tip is shown only until this write; pushCling is never written in this
        // class.
        AppUtils.putBoolean(getAppContext(),"collectCling",false);
        navigation.setOnNavButtonClickListener(topNavListener);
    }

    /**
     * Binds the views and shows the loading cover at once, so the content stays hidden until an
     * intro arrives.
     */
    private void bindViews(View v) {
        loadingCover = v.findViewById(R.id.intro_loading_cover);
        loadingView = (LoadingGifView) v.findViewById(R.id.intro_loading_process_view);
        showLoadingCover();

        catalogArea = (ConstraintLayout) v.findViewById(R.id.catalog_area);
        scrollView = (ScrollView) v.findViewById(R.id.comic_intro_scrollview);
        coverImage = (SimpleDraweeView) v.findViewById(R.id.comic_intro_cover);
        nameText = (TextView) v.findViewById(R.id.comic_intro_name);
        statusText = (TextView) v.findViewById(R.id.comic_intro_status);
        categoryText = (TextView) v.findViewById(R.id.comic_intro_category);
        descText = (ExpandableTextView) v.findViewById(R.id.comic_intro_desc);
        descToggle = (TextView) v.findViewById(R.id.comic_intro_desc_expand_toggle);
        descToggle.setOnClickListener(this);
        catalogGrid = (ExpandSpecGridView) v.findViewById(R.id.comic_intro_catalog_grid_view);
        fullCatalogGrid = (ExpandSpecGridView) v.findViewById(R.id.comic_intro_catalog_full_grid_view);
        pushIcon = (SimpleDraweeView) v.findViewById(R.id.comic_intro_push_icon);
        pushText = (TextView) v.findViewById(R.id.comic_intro_push);
        pushArea = v.findViewById(R.id.comic_intro_push_area);
        pushArea.setOnClickListener(this);
        tagView = (TagView) v.findViewById(R.id.comic_intro_tags);
        // Opens a ComicListFragment for the tapped tag on top of this page. The object is the
        // ObjComicTags that onComicIntro passed to addTag.
        tagView.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(View view, String text, Object object) {
                // This cast requires the host activity to be a MainFrameActivity.
                MainFrameActivity activity = (MainFrameActivity) getContext();
                ComicListFragment fragment = new ComicListFragment();
                Bundle args = new Bundle();
                args.putString("TITLE_NAME", text);
                args.putInt("TAG_ID", ((ObjComicTags) object).getTag_id());
                args.putSerializable("TAG_TYPE", ComicHelper.tagType.cate);
                fragment.setArguments(args);
                activity.getSupportFragmentManager().beginTransaction()
                        .add(R.id.fragments_container, fragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
        moreCatalog = (TextView) v.findViewById(R.id.comic_intro_catalog_more);
        moreCatalog.setOnClickListener(this);

        readNowButton = (CKCustomOffsetButton) v.findViewById(R.id.comic_intro_read_now);
        // Shows the plain read-now label unless the user is logged in and the local row exists, is
        // collected, and has a nonzero status and last read position. For example, a logged-in
        // user with a collected row and status 0 still gets the plain label.
        if(!UserSession.getInstance().isLoggedIn() || comicEntity == null || !comicEntity.isCollect()
                || comicEntity.getStatus() == 0 || comicEntity.getLastReadPosition() == 0 ) {
            readNowButton.setText(getContext().getString(R.string.ui_comic_intro_reading_now));
            readNowButton.setBackgroundNormal(R.drawable.style_normal_button_normal);
            readNowButton.setBackgroundPressed(R.drawable.style_normal_button_pressed);
        } else {
            // The continue label is formatted from the row's status and the tag label of its last
            // read page.
            readNowButton.setText(
                    getContext().getString(R.string.ui_comic_intro_continue_reading,
                            comicEntity.getStatus(), ComicHelper.getTagLabel(comicEntity.getLastReadPage())
                    )
            );
            readNowButton.setBackgroundNormal(R.drawable.style_continue_reading_button_normal);
            readNowButton.setBackgroundPressed(R.drawable.style_continue_reading_button_pressed);
        }
        readNowButton.setOnClickListener(this);
        tagsArea = v.findViewById(R.id.comic_intro_tags_area);

        // mobvista ad
        adBanner = (CKCustomMobvistaADBanner) v.findViewById(R.id.mobvista_ad);
        adBanner.loadAd("YOUR_MOBVISTA_UNIT_ID");

    }

    /**
     * Shared by all three login callbacks: it stores the user from the token and requests this
     * comic's intro again, and that result drives the replay flags.
     */
    private void onLoginSuccess(AccessToken2 accessToken) {
        UserSession.getInstance().saveUserInfo(accessToken);
        new TaskComicIntro.Builder()
                .comic_id(comicId)
                .build();
    }

    private void startLoading() {
        // Sets the loading gif's period to 40 before starting it.
        loadingView.setPeriod(40);
        loadingView.start();
    }

    private void stopLoading() {
        loadingView.stop();
    }

    private void showLoadingCover() {
        loadingCover.setVisibility(View.VISIBLE);
    }

    private void hideLoadingCover() {
        loadingCover.setVisibility(View.GONE);
    }


    /**
     * The checks are separate ifs that compare the clicked view by identity; pushArea.performClick
     * from onComicIntro also lands here.
     */
    @Override
    public void onClick(View v) {
        // The description only expands; the toggle is hidden, so there is no way back to the
        // collapsed text.
        if(v == descToggle) {
            AnalyticsHelper.sendEvent("More", "click", "Detail_ContentMore");
            descText.expand();
            descToggle.setVisibility(View.GONE);
        }
        if(v == moreCatalog) {
            // The cover and the hidden "more" button appear first. Before the first intro the
            // adapter is null, so no swap is scheduled.
            showLoadingCover();
            AnalyticsHelper.sendEvent("More", "click", "Detail_CateMore");
            moreCatalog.setVisibility(View.GONE);
            if(catalogAdapter != null) {
                // After 800 ms, the short grid is hidden and its adapter dropped, the full grid is
                // shown and the cover removed.
                loadingCover.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        catalogGrid.setVisibility(View.GONE);
                        catalogGrid.setAdapter(null);
                        fullCatalogGrid.setVisibility(View.VISIBLE);
                        hideLoadingCover();
                    }
                }, 800);
            }
        }

        if(v == readNowButton) {
            // Takes the same volume group as the catalog; comic must already be loaded.
            ObjComicVols vols = comic.getComic_vols().get(volIndex);
            // Saves the comic locally before the reader opens.
            ComicDbManager.saveComic(comic);
            MainFrameActivity activity = (MainFrameActivity) getContext();
            ComicReaderFragment fragment = new ComicReaderFragment();
            Bundle args = new Bundle();
            args.putString("COMIC_NAME", comic.getComic_name());
            args.putInt("COMIC_ID", comic.getComic_id());

            // 從這次看過的地方開始/系列最後一集開始
            if(UserSession.getInstance().isLoggedIn() && comicEntity != null) {
                args.putLong("CK_UID", UserSession.getInstance().getUserInfo().getUid());
                args.putInt("VOL_ID", comicEntity.getVolId() != 0 ? comicEntity.getVolId() :
                        vols.getVols().get(vols.getVols().size() - 1).getVol_id());
                args.putInt("PAGE_ID", comicEntity.getLastReadPosition() != 0 ? comicEntity.getLastReadPosition() : 0);
            }
            else {
                // Logged out, reading starts at the last entry of the list as uid 0, and no
                // PAGE_ID is passed.
                args.putLong("CK_UID", 0);
                args.putInt("VOL_ID", vols.getVols().get(vols.getVols().size() - 1).getVol_id());
            }

            // Passes the current recommend and collect states to the reader.
            args.putBoolean("IS_RECOMMEND", comic.isIs_recommend());
            args.putBoolean("IS_COLLECT", comic.isIs_collect());

            fragment.setArguments(args);
            // Stores the last entry of the list as the last read volume when that is the one
            // opened; a saved volume continued above stays stored.
            if (args.getInt("VOL_ID") == vols.getVols().get(vols.getVols().size() - 1).getVol_id())
                ComicDbManager.updateLastReadVol(comic, vols.getVols().get(vols.getVols().size() - 1));
            // The reader is added on top with a back-stack entry, so Back returns to this intro.
            activity.getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragments_container, fragment)
                    .addToBackStack(null)
                    .commit();
        }

        // For a logged-in user, this toggles the recommendation on the database row, on the
        // server, in the label and icon, and on the comic object, then posts a refresh event to
        // other subscribers.
        if(v == pushArea) {
            if(UserSession.getInstance().isLoggedIn()) {
                if(comic.isIs_recommend()) {
                    AnalyticsHelper.sendEvent("Button", "click", "Detail_CancelRecommend");
                    // The delete task takes a list, so the single id is wrapped in one.
                    List<Integer> comicIds = new ArrayList<>();
                    comicIds.add(comic.getComic_id());
                    ComicDbManager.setRecommended(comic, false);
                    new TaskComicRecommendDel.Builder()
                            .ck_uid(UserSession.getInstance().getUserInfo().getUid())
                            .comic_id(comicIds)
                            .build();
                    pushText.setText(getContext().getString(R.string.ui_comic_intro_push));
                    pushIcon.setImageURI(ImageLoader.resourceUri(R.drawable.img_push));
                    comic.setIs_recommend(false);
                    // Posts ComicHelper.viewControl.refresh so that other screens listening for it
                    // reload.
                    EventBus.getDefault().post(ComicHelper.viewControl.refresh);
                } else {
                    AnalyticsHelper.sendEvent("Button", "click", "Detail_Recommend");
                    ComicDbManager.setRecommended(comic, true);
                    new TaskComicRecommendAdd.Builder()
                            .ck_uid(UserSession.getInstance().getUserInfo().getUid())
                            .comic_id(comic.getComic_id())
                            .build();
                    pushText.setText(getContext().getString(R.string.ui_comic_intro_pushed));
                    comic.setIs_recommend(true);
                    pushIcon.setImageURI(ImageLoader.resourceUri(R.drawable.img_push_pressed));
                    EventBus.getDefault().post(ComicHelper.viewControl.refresh);
                }
                // Swing lasts animDuration, 749 ms.
                YoYo.with(Techniques.Swing).duration(animDuration).playOn(pushIcon);
            } else {
                // A logged-out user gets a dialog in which onCancel is the path that starts the
                // login with recommendLoginCallback, and onConfirm only dismisses.
                dialog.showTitledResultWithSubtitle(R.string.dialog_login_to_recommend_title,
                        0,
                        R.string.dialog_login_to_recommend_cancel,
                        R.string.dialog_login_to_recommend,
                        new EffortResultDialog.ResultActionListener() {
                            @Override
                            public void onConfirm(View view) {
                                AnalyticsHelper.sendEvent("Button", "click", "Detail_LoginNotRecommend");
                                ((Dialog) view.getTag()).dismiss();
                            }
                            @Override
                            public void onCancel(View view) {
                                AnalyticsHelper.sendEvent("Button", "click", "Detail_LoginRecommend");
                                UserSession.getInstance().checkNetworkAndLogin(getActivity(), recommendLoginCallback);
                                ((Dialog) view.getTag()).dismiss();
                            }
                        });
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1022) {
            pendingTask = "SHARE_COMIC";
            if(UserSession.getInstance().isLoggedIn()) {
                // A logged-in user reports the SHARE_COMIC mission at once.
                new TaskDoMission.Builder()
                        .ck_uid(UserSession.getInstance().getUserInfo().getUid())
                        .cls(ComicIntroFragment.class)
                        .task(pendingTask)
                        .build();
            } else {
                // A logged-out user sees the task's points and can log in through
                // shareLoginCallback, which then reports the mission.
                dialog.showShareResult(UserSession.getInstance().findTask(pendingTask).getPoint(), shareLoginCallback,
                        new EffortResultDialog.ResultActionListener() {
                    @Override
                    public void onConfirm(View view) {
                        AnalyticsHelper.sendEvent("Button", "click", "Detail_LoginShare");
                        ((Dialog) view.getTag()).dismiss();
                    }
                    @Override
                    public void onCancel(View view) {
                        AnalyticsHelper.sendEvent("Button", "click", "Detail_LoginNotShare");
                        ((Dialog) view.getTag()).dismiss();
                    }
                });

            }
        }
    }

    /**
     * Delivered on the main thread while the fragment is registered, that is between onResume and
     * onPause.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onComicIntro(ResultComicIntro result) {
        // Intros stay registered under the page on top: only this comic's answer counts.
        if (result.getResult().getData().getComic_id() != comicId) {
            return;
        }
        comic = result.getResult().getData();

        // 登入後進系列的重新整理資料庫的系列狀態值
        if(UserSession.getInstance().isLoggedIn()) {
            // Logged-in users get the server's state saved to the database, which the collect
            // toggle and later visits read.
            ComicDbManager.saveComic(comic);
        }

        coverImage.setImageURI(ImageLoader.toUri(comic.getThumb_url()));
        nameText.setText(comic.getComic_name());
        AnalyticsHelper.sendScreen(String.format("Detail_Page_%s", comic.getComic_name()));
        // Status line: a finished or ongoing label, then the last volume and the tag label of its
        // type.
        statusText.setText(String.format("%s/更新至%s%s", comic.isComic_isdone()?"已完結":"連載中", comic.getLast_vol(), ComicHelper.getTagLabel(comic.getLast_vol_type())));
        categoryText.setText(comic.getComic_cate());
        // The description is trimmed and expands over 500 ms with an overshoot.
        descText.setText(comic.getComic_desc().trim());
        descText.setAnimationDuration(500L);
        descText.setInterpolator(new OvershootInterpolator());
        // The line count is known only once the new text is laid out.
        descText.post(new Runnable() {
            @Override
            public void run() {
                // A description of three lines or fewer needs no expand toggle.
                if(descText.getLineCount() <= 3) {
                    descToggle.setVisibility(View.GONE);
                }
            }
        });

        volumes = comic.getComic_vols().get(volIndex);

        final ObjComicVols catalogVols = new ObjComicVols();
        catalogVols.setVol_type(volumes.getVol_type());

        List<ObjVols> subCatalog = new ArrayList<>();
        // More than 24 volumes fill the short grid with indices 0 to 23; with 30 volumes, 24 are
        // shown and "more" stays visible. With 24 or fewer, all of them are shown and "more"
        // becomes invisible but keeps its space.
        if(volumes.getVols().size() > 24) {
            for(int i = 0; i <= 23; i++) {
                subCatalog.add(volumes.getVols().get(i));
            }
            catalogVols.setVols(subCatalog);
        } else {
            catalogVols.setVols(volumes.getVols());
            moreCatalog.setVisibility(View.INVISIBLE);
        }

        // Both adapters are built now, but their volumes are set 300 ms later.
        catalogAdapter = new ComicCatalogAdapter(getContext(), comic);
        fullAdapter = new ComicCatalogAdapter(getContext(), comic);
        catalogGrid.setAdapter(catalogAdapter);
        fullCatalogGrid.setAdapter(fullAdapter);

        // Tags are cleared first because every resume delivers a new result. A comic without tags
        // hides the whole tag area.
        tagView.removeAllTags();
        if(comic.getComic_tags().size() > 0) {
            for(ObjComicTags tag: comic.getComic_tags()) {
                tagView.addTag(tag.getTag_name(), tag);
            }
        } else {
            tagsArea.setVisibility(View.GONE);
        }

        if (comic.isIs_collect()) {
            navigation.setIsCollect(R.drawable.ic_collect_pressed);
        } else {
            if (!comic.isIs_collect() && collectLoggedIn) {
                // Dispatching Collect runs the listener's logged-in branch, which adds the comic
                // and reports the mission.
                navigation.dispatchNavType(TopNavigation.NavType.Collect);
            } else {
                navigation.setIsCollect(R.drawable.ic_collect);
            }

        }
        // Only the first result after the login replays the tap.
        collectLoggedIn = false;

        // 推兩個班的按鈕
        if(comic.isIs_recommend()) {
            pushIcon.setImageURI(ImageLoader.resourceUri(R.drawable.img_push_pressed));
            pushText.setText(getContext().getString(R.string.ui_comic_intro_pushed));
        } else {
            if(!comic.isIs_recommend() && recommendLoggedIn) {
                // performClick runs onClick with pushArea and turns the recommendation on.
                pushArea.performClick();
            } else {
                pushIcon.setImageURI(ImageLoader.resourceUri(R.drawable.img_push));
                pushText.setText(getContext().getString(R.string.ui_comic_intro_push));
            }
        }
        recommendLoggedIn = false;



        // 停止loading
        hideLoadingCover();
        // 顯示收藏與dock指示
        navigation.showTips(collectCling, pushCling);

        // 一點延遲出現系列區
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                catalogAdapter.setVols(catalogVols);
                fullAdapter.setVols(volumes);
            }
        }, 300);



    }

    /**
     * Delivered on the main thread while registered; results are matched to this class through
     * getCls.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMissionEvent(ResultDoMission result) {
        // Mission results for other screens, tagged or not, are dropped; requests from here are
        // tagged with this class.
        if(!ComicIntroFragment.class.equals(result.getCls()))
            return;
        else {
            // The dialog is chosen by the mission this page last requested.
            if(pendingTask == "ADD_COLLECT") {
                final ObjTask task = UserSession.getInstance().findTask(pendingTask);
                // Collection reward dialog showing the task's points.
                dialog.showStyle4Result(R.string.dialog_collection_success,
                        task.getPoint(),
                        R.string.dialog_collection_success_subtitle,
                        new EffortResultDialog.ResultActionListener() {
                            @Override
                            public void onConfirm(View view) {
                                AnalyticsHelper.sendEvent("Button", "click", "Detail_CollectionThx");
                                ((Dialog) view.getTag()).dismiss();
                            }
                            @Override
                            public void onCancel(View view) {
                                ((Dialog) view.getTag()).dismiss();
                            }
                        });
            } else if (pendingTask == "SHARE_COMIC") {
                final ObjTask task = UserSession.getInstance().findTask(pendingTask);
                // Share reward dialog whose subtitle is formatted with the task's times count.
                dialog.showStyle4TextResult(R.string.dialog_share_success,
                        task.getPoint(),
                        getString(R.string.dialog_share_success_subtitle, task.getTimes()),
                        new EffortResultDialog.ResultActionListener() {
                            @Override
                            public void onConfirm(View view) {
                                AnalyticsHelper.sendEvent("Button", "click", "Detail_ShareThx");
                                ((Dialog) view.getTag()).dismiss();
                            }

                            @Override
                            public void onCancel(View view) {

                            }
                        });
            }
            // Answered: an intro underneath, whose missions carry the same class, shows nothing
            // for the next page's mission.
            pendingTask = null;
        }
    }

}
