/*
 * Builds the settings page. It shows the login state from the stored user info, the cache size
 * with a clear button, a five-entry link list acted on by row position, and a recommend list.
 * Login and logout go through UserSession, and logout also refreshes the config, clears collection
 * flags and posts a refresh event. Sharing the app returns through onActivityResult with request
 * code 1101. If a user is logged in, a TaskDoMission for the SHARE_APP mission is started at once.
 * If not, a dialog offers login, and the mission starts after a successful login. The mission
 * result comes back as a ResultDoMission on the EventBus, which this fragment receives only
 * between onResume and onPause, and it then shows a dialog with the task's points.
 */
package com.ck101.comics.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ck101.comics.MainFrameActivity;
import com.ck101.comics.R;
import com.ck101.comics.core.BaseFragment2;
import com.ck101.comics.core.UserSession;
import com.ck101.comics.core.greendao.ComicDbManager;
import com.ck101.comics.custom.ui.EffortResultDialog;
import com.ck101.comics.custom.ui.TopNavigation;
import com.ck101.comics.data.object.ObjConfig;
import com.ck101.comics.data.object.ObjTask;
import com.ck101.comics.data.object.ObjUserInfo;
import com.ck101.comics.data.result.ResultDoMission;
import com.ck101.comics.data.task.TaskDoMission;
import com.ck101.comics.data.task.TaskGetConfig;
import com.ck101.comics.utils.AnalyticsHelper;
import com.ck101.comics.utils.AppUtils;
import com.ck101.comics.utils.ComicHelper;
import com.ck101.comics.utils.ImageLoader;
import com.ck101.comics.utils.ScreenTracker;
import com.ck101.oauth2.AccessToken2;
import com.ck101.oauth2.OAuthCallbacks;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能頁面(設定)Fragment
 */
public class SettingFragment extends BaseFragment2 implements View.OnClickListener {

    private View rootView;
    private ObjUserInfo userInfo;
    private ListView socialList;

    private ArrayAdapter socialAdapter;
    private ListView shareList;
    private TextView cacheSizeText, clearCacheButton, loginButton, userNameText;
    private WebFragment webFragment;
    private Bundle arguments;
    private ObjTask task;
    private ObjConfig config;
    /**
     * One mission key does three jobs: it finds the task in UserSession, it is sent with
     * TaskDoMission, and onMissionEvent checks it before showing the success dialog.
     */
    private String pendingMission = "SHARE_APP";

    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        // The fragment leaves the bus before super.onPause, so mission results posted while paused
        // never reach it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null result means no user is stored, which is read as logged out, and the login
        // button's click branch depends on it.
        userInfo = AppUtils.getPref(getAppContext(), "comic", "userInfo", ObjUserInfo.class);
        rootView = inflater.inflate(R.layout.layout_personal_setting, container, false);
        ScreenTracker.trackScreen(getContext(), "SettingFragment");
        config = UserSession.getInstance().getConfig();
        // The task is looked up once, when the view is created. onMissionEvent later reads its
        // points and times from this object.
        task = UserSession.getInstance().findTask(pendingMission);
        setupTopNavigation(rootView);
        initViews(rootView);
        if (userInfo != null) {
            userNameText.setText(userInfo.getUsername());
            // With no stored user, the name text and the button keep whatever the layout sets.
            loginButton.setText("登出");
        }
        return rootView;
    }

    private void setupTopNavigation(View v) {
        navigation = AppUtils.castOrNull(v.findViewById(R.id.comic_app_top_nav), TopNavigation.class);
        // When castOrNull gives null, the title setup is skipped and the rest of the page still
        // loads.
        if (navigation == null) {
            return;
        }
        navigation.setVisibleMode(TopNavigation.Visible.normal);
        navigation.setToolBarTitle("功能");
    }

    private void initViews(View v) {
        AnalyticsHelper.sendScreen("Funtion_Page");
        userNameText = (TextView) v.findViewById(R.id.setting_user_name);
        loginButton = (TextView) v.findViewById(R.id.setting_login_btn);
        loginButton.setOnClickListener(this);
        cacheSizeText = (TextView) v.findViewById(R.id.setting_cache_size);
        // The size is measured once here. Afterwards only the clear button changes the label.
        cacheSizeText.setText(getContext().getString(R.string.ui_setting_cache_size,formatSize(getCacheSize())));
        socialList = (ListView) v.findViewById(R.id.setting_social_list);
        shareList = (ListView) v.findViewById(R.id.setting_share_list);
        clearCacheButton = (TextView) v.findViewById(R.id.setting_clear_cache_btn);
        clearCacheButton.setOnClickListener(this);

        // Rows come from a string array, and the click handler acts by position 0 to 4, so the
        // array's order must match those cases.
        socialAdapter = new ArrayAdapter<>(getContext(), R.layout.component_setting_social_item, R.id.social_text, getResources().getStringArray(R.array.ui_setting_social_item));
        socialList.setAdapter(socialAdapter);

        socialList.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                MainFrameActivity homeActivity = (MainFrameActivity) getContext();
                // Each click makes a new WebFragment and a new Bundle. The WebFragment cases fill
                // them in and add the fragment on top.
                webFragment = new WebFragment();
                arguments = new Bundle();

                switch (position) {
                    case 0:
                        //Feedback
                        AnalyticsHelper.sendEvent("Link", "click", "Feedback");
                        // This first tries to open the link in an app. If startActivity throws,
                        // for example because no app handles the URI, the catch block shows the
                        // page URL from config in a WebFragment instead.
                        Uri uri = Uri.parse("fb://messaging/000000000000000");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            webFragment = new WebFragment();
                            arguments = new Bundle();

                            arguments.putString("TITLE_NAME", "範例漫畫粉絲團");
                            arguments.putString("URL", config.getCutmeco_FB_URL());
                            webFragment.setArguments(arguments);
                            // add with addToBackStack puts the web page over this screen, so Back
                            // returns here.
                            homeActivity.getSupportFragmentManager()
                                    .beginTransaction()
                                    .add(R.id.fragments_container, webFragment)
                                    .addToBackStack(null)
                                    .commit();
                        }
                        break;
                    case 1:
                        //ShareAPP
                        AnalyticsHelper.sendEvent("Link", "click", "ShareAPP");
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, config.getShare_app_subject());
                        shareIntent.putExtra(Intent.EXTRA_TEXT, config.getShare_app_content() + " " + config.getLanding_page_url());
                        // 1101 is the request code that onActivityResult checks. The chooser is
                        // titled with the app name.
                        startActivityForResult(Intent.createChooser(shareIntent, AppUtils.getAppName(getContext())), 1101);
                        break;
                    case 2:
                        //Facebook
                        AnalyticsHelper.sendEvent("Link", "click", "Facebook");
                        arguments.putString("TITLE_NAME", "範例漫畫粉絲團");
                        arguments.putString("URL", UserSession.getInstance().getConfig().getCutmeco_FB_URL());
                        webFragment.setArguments(arguments);
                        homeActivity.getSupportFragmentManager()
                                .beginTransaction()
                                .add(R.id.fragments_container, webFragment)
                                .addToBackStack(null)
                                .commit();
                        break;
                    case 3:
                        //Disclaimer
                        AnalyticsHelper.sendEvent("Link", "click", "Disclaimer");
                        arguments.putString("TITLE_NAME", "免責聲明");
                        arguments.putString("URL", UserSession.getInstance().getConfig().getDisclaimer_url());
                        webFragment.setArguments(arguments);
                        homeActivity.getSupportFragmentManager()
                                .beginTransaction()
                                .add(R.id.fragments_container, webFragment)
                                .addToBackStack(null)
                                .commit();
                        break;
                    case 4:
                        //Policy
                        AnalyticsHelper.sendEvent("Link", "click", "PrivacyPolicy");
                        arguments.putString("TITLE_NAME", "隱私權政策");
                        arguments.putString("URL", UserSession.getInstance().getConfig().getPrivacy_url());
                        webFragment.setArguments(arguments);
                        homeActivity.getSupportFragmentManager()
                                .beginTransaction()
                                .add(R.id.fragments_container, webFragment)
                                .addToBackStack(null)
                                .commit();
                        break;
                }
            }
        });
        shareList.setAdapter(new RecommendAdapter());
    }


    // Button on click
    @Override
    public void onClick(View v) {
        // With no stored user a click starts a network-checked login with loginListener. With a
        // stored user it asks for confirmation before logging out.
        if (v == loginButton) {
            if (userInfo == null) {
                UserSession.getInstance().checkNetworkAndLogin(getActivity(), loginListener);
            } else {
                dialog.showTitledResultWithSubtitle(R.string.dialog_logout_title, 0, R.string.dialog_logout_btn,
                        R.string.dialog_collection_delete_cancel, new EffortResultDialog.ResultActionListener() {
                            @Override
                            public void onConfirm(View view) {
                                // Logout runs in this order: end the session, then reread userInfo
                                // so the next click takes the branch that matches the stored
                                // state. Next it requests the config again with the device id and
                                // push token, resets the labels and clears the collection flags
                                // kept in the local database. Last it posts refresh so other views
                                // reload.
                                UserSession.getInstance().logout();
                                userInfo = AppUtils.getPref(getAppContext(), "comic", "userInfo", ObjUserInfo.class);
                                new TaskGetConfig.Builder()
                                        .device_token(UserSession.getInstance().getDeviceId())
                                        .token(FirebaseInstanceId.getInstance().getToken())
                                        .os_type(1)
                                        .notification(1).build();
                                userNameText.setText(getString(R.string.ui_setting_none_login_yet));
                                loginButton.setText("登入");
                                ComicDbManager.clearInCollectionFlags();
                                EventBus.getDefault().post(ComicHelper.viewControl.refresh);
                                ((Dialog) view.getTag()).dismiss();
                            }

                            @Override
                            public void onCancel(View view) {
                                ((Dialog) view.getTag()).dismiss();
                            }
                        });
            }
        }
        if (v == clearCacheButton) {
            clearCache();
            // formatSize(0) gives "0", and the label shows it without measuring the cache again.
            cacheSizeText.setText(getContext().getString(R.string.ui_setting_cache_size, formatSize(0)));
        }
    }

    private void clearCache() {
        try {
            // deleteRecursive also removes the cache directory itself, and it stops at the first
            // entry it cannot delete.
            deleteRecursive(getAppContext().getCacheDir());
        } catch (Exception e) {
            /* do nothing */
        }
    }

    private long getCacheSize() {
        try {
            // The size of the files in the cache directory, which clearCache deletes. Any
            // exception gives 0.
            return getFilesSize(getAppContext().getCacheDir());
        } catch (Exception e) {
            /* do nothing */
        }
        return 0;
    }

    /**
     * A file counts its own length and a directory counts 0. listFiles gives null for a plain
     * file, which ends the recursion.
     */
    private long getFilesSize(File file) {
        long size = file.isFile() ? file.length() : 0;
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            size += getFilesSize(children[i]);
        }
        return size;
    }

    /**
     * Counts every entry stored in the "config" shared preferences file.
     */
    public long getConfigCount() {
        final SharedPreferences mSharedPreferences = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        final Map<String, ?> mCountMap = mSharedPreferences.getAll();
        return mCountMap.size();
    }

    /**
     * Deletes depth first, because File.delete fails on a non-empty directory. The first failure
     * returns false and leaves the remaining entries in place. A null or missing path returns
     * false.
     */
    private boolean deleteRecursive(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursive(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else
            return false;
    }

    // 轉換字串格式
    public static String formatSize(long size) {
        // Sizes of 0 or less are shown as "0". This also keeps log10 away from zero and negative
        // numbers.
        if (size <= 0)
            return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // digitGroups is floor(log base 1024 of size), which picks the unit. For 1536 the ratio is
        // about 1.058, so 1 is chosen and 1536/1024 gives "1.5 KB". For 1023 it is 0, giving
        // "1,023 B". The pattern groups thousands and keeps at most one decimal.
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /*********************************************************************************************
     * Social
     *********************************************************************************************/
    public OAuthCallbacks.LoginCallback loginListener = new OAuthCallbacks.LoginCallback() {

        @Override
        public void onLoginSuccess(AccessToken2 token) {
            UserSession.getInstance().saveUserInfo(token);
            EventBus.getDefault().post(token);
            userInfo = AppUtils.getPref(getAppContext(), "comic", "userInfo", ObjUserInfo.class);
            userNameText.setText(token.getUserName());
            loginButton.setText("登出");
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1101 marks a return from the share chooser. resultCode is not checked, so this step
        // follows any return from the chooser.
        if (requestCode == 1101) {
            if (UserSession.getInstance().isLoggedIn()) {
                new TaskDoMission.Builder().ck_uid(UserSession.getInstance().getUserInfo().getUid())
                        .cls(SettingFragment.class)
                        .task(pendingMission)
                        .build();
            } else {
                // A user who is not logged in sees the points the mission would give and a login
                // offer. A login there goes through shareLoginListener.
                dialog.showShareResult(UserSession.getInstance().findTask(pendingMission).getPoint(),
                        shareLoginListener, new EffortResultDialog.ResultActionListener() {
                            @Override
                            public void onConfirm(View view) {
                                AnalyticsHelper.sendEvent("Button", "click", "APP_LoginShare");
                                ((Dialog) view.getTag()).dismiss();
                            }

                            @Override
                            public void onCancel(View view) {
                                AnalyticsHelper.sendEvent("Button", "click", "APP_LoginNotShare");
                                ((Dialog) view.getTag()).dismiss();
                            }
                        });
            }

        }
    }

    /**
     * Does the same as loginListener and then starts the SHARE_APP mission, so a share made while
     * logged out still counts once the user logs in from the dialog.
     */
    public OAuthCallbacks.LoginCallback shareLoginListener = new OAuthCallbacks.LoginCallback() {

        @Override
        public void onLoginSuccess(AccessToken2 token) {
            UserSession.getInstance().saveUserInfo(token);
            EventBus.getDefault().post(token);
            userInfo = AppUtils.getPref(getAppContext(), "comic", "userInfo", ObjUserInfo.class);
            userNameText.setText(token.getUserName());
            loginButton.setText("登出");
            new TaskDoMission.Builder().ck_uid(UserSession.getInstance().getUserInfo().getUid())
                    .cls(SettingFragment.class)
                    .task(pendingMission)
                    .build();
        }
    };

    /*********************************************************************************************
     * Missions
     *********************************************************************************************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMissionEvent(ResultDoMission resultData) {
        // Results for missions started by other classes are ignored. Only those built with
        // cls(SettingFragment.class) are handled.
        if (SettingFragment.class.equals(resultData.getCls())) {
            if (pendingMission == "SHARE_APP") {
                // The dialog takes its points and times from the task found in onCreateView.
                dialog.showStyle4TextResult(R.string.dialog_share_success, task.getPoint(),
                        getString(R.string.dialog_share_success_subtitle, task.getTimes()),
                        new EffortResultDialog.ResultActionListener() {
                            @Override
                            public void onConfirm(View view) {
                                AnalyticsHelper.sendEvent("Button", "click", "APP_ShareThx");
                                ((Dialog) view.getTag()).dismiss();
                            }

                            @Override
                            public void onCancel(View view) {
                                // do nothing
                            }
                        });
            }
        }
    }

    /**
     * Names come from one string array and icons from a typed array read at the same position, so
     * the two arrays must stay in the same order and length.
     */
    private class RecommendAdapter extends BaseAdapter {
        /**
         * This initializer calls getResources when the adapter is built, so it needs the fragment
         * attached. initViews builds it during onCreateView.
         */
        private String[] recommendNames = getResources().getStringArray(R.array.ui_setting_recommend_item);

        public RecommendAdapter() {
        }

        @Override
        public int getCount() {
            return recommendNames.length;
        }

        @Override
        public Object getItem(int position) {
            return recommendNames[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getContext().
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.component_setting_recommend_item, null);
            SimpleDraweeView imageView = (SimpleDraweeView) v.findViewById(R.id.setting_recommend_img);
            TypedArray typedArray = getContext().getResources().obtainTypedArray(R.array.ui_setting_recommend_item_icon);
            // getResourceId returns 0 when the icon array has no resource at this position.
            imageView.setImageURI(ImageLoader.resourceUri(typedArray.getResourceId(position, 0)));
            TextView textView = (TextView) v.findViewById(R.id.setting_recommend_name);
            textView.setText(recommendNames[position]);
            TextView installBtn = (TextView) v.findViewById(R.id.setting_recommend_install);
            installBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            return v;
        }
    }
}
