package com.ck101.comics.core;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.ck101.comics.R;
import com.ck101.comics.data.object.ObjConfig;
import com.ck101.comics.data.object.ObjTask;
import com.ck101.comics.data.object.ObjUserCredits;
import com.ck101.comics.data.object.ObjUserInfo;
import com.ck101.comics.data.object.retrun.ObjUserMissionRemainReturn;
import com.ck101.comics.utils.AppUtils;
import com.ck101.oauth2.AccessToken;
import com.ck101.oauth2.AccessToken2;
import com.ck101.oauth2.OAuthCallbacks;
import com.ck101.oauth2.OAuthClient;
import com.ck101.oauth2.api.ApiClient;
import com.ck101.oauth2.callback.ApiCallback;
import com.ck101.oauth2.callback.OAuthRefreshCallback;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The signed-in user of the app. The user is kept in pref "comic"/"userInfo"; the OAuth tokens
 * stay in oauth2's AccessToken. Config and mission counters are read from the prefs the config
 * and remain results write.
 */
public class UserSession {

    private static UserSession instance;

    private ObjUserCredits userCredits;
    /** Counts the credit requests: only the answer to the latest one is kept. */
    private final AtomicInteger creditsRequest = new AtomicInteger();

    public static synchronized UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    public boolean isLoggedIn() {
        return getUserInfo() != null;
    }

    /**
     * Read from the prefs each time, so a reset of the "comic" prefs also ends the session.
     */
    public ObjUserInfo getUserInfo() {
        return AppUtils.getPref(ComicsApp.getAppContext(), "comic", "userInfo", ObjUserInfo.class);
    }

    public String getDeviceId() {
        return Settings.Secure.getString(ComicsApp.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public ObjConfig getConfig() {
        return AppUtils.getPref(ComicsApp.getAppContext(), "config", "config", ObjConfig.class);
    }

    /**
     * The mission of that name in the config, or null.
     */
    public ObjTask findTask(String name) {
        ObjConfig config = getConfig();
        if (config == null || config.getTask() == null) {
            return null;
        }
        for (ObjTask task : config.getTask()) {
            if (name.equals(task.getTask())) {
                return task;
            }
        }
        return null;
    }

    /**
     * How often the mission can still be done, from the last remain result, or null.
     */
    public ObjUserMissionRemainReturn.DataBean findRemainTask(String name) {
        ObjUserMissionRemainReturn remain = AppUtils.getPref(ComicsApp.getAppContext(), "config", "remain",
                ObjUserMissionRemainReturn.class);
        if (remain == null || remain.getData() == null) {
            return null;
        }
        for (ObjUserMissionRemainReturn.DataBean task : remain.getData()) {
            if (name.equals(task.getTask())) {
                return task;
            }
        }
        return null;
    }

    /**
     * Offline, a toast says so; otherwise the OAuth login screen opens and the callback gets the
     * signed-in user.
     */
    public void checkNetworkAndLogin(Activity activity, OAuthCallbacks.LoginCallback callback) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            Toast.makeText(activity, R.string.dialog_network_error_title, Toast.LENGTH_SHORT).show();
            return;
        }
        OAuthClient.getInstance().login(activity, callback);
    }

    public void saveUserInfo(AccessToken2 token) {
        ObjUserInfo info = new ObjUserInfo();
        info.setUid(token.getUid());
        info.setUsername(token.getUserName());
        info.setAvatar(token.getAvatar());
        AppUtils.putPref(ComicsApp.getAppContext(), "comic", "userInfo", info);
        fetchUserCredits();
    }

    public String getAccessToken() {
        return AccessToken.getInstance().getAccessToken();
    }

    public String getRefreshToken() {
        return AccessToken.getInstance().getRefreshToken();
    }

    /**
     * Exchanges the tokens for a one-off short-login token.
     */
    public void loginWithCredentials(String accessToken, String refreshToken,
                                     final OAuthCallbacks.OAuthRefreshCallback callback) {
        OAuthClient.getInstance().requestShortLoginToken(accessToken, refreshToken, new OAuthRefreshCallback() {
            @Override
            public void onSuccess(String token, int expiresIn) {
                callback.onTokenRefreshed(token, expiresIn);
            }

            @Override
            public void onFailure(String type, String message) {
                // The error kind takes the second place.
                callback.onRefreshFailed(message, type);
            }
        });
    }

    public ObjUserCredits getUserCredits() {
        return userCredits;
    }

    /**
     * Reads the credits from the user's OAuth profile and posts them as ObjUserCredits.
     */
    public void fetchUserCredits() {
        if (!isLoggedIn() || !AccessToken.getInstance().hasTokens()) {
            return;
        }
        final int request = creditsRequest.incrementAndGet();
        new ApiClient().fetchUserInfo(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                if (!json.optBoolean("result") || data == null || request != creditsRequest.get()) {
                    return;
                }
                userCredits = new Gson().fromJson(data.toString(), ObjUserCredits.class);
                EventBus.getDefault().post(userCredits);
            }

            @Override
            public void onError(String errorKind, String message) {
                Log.e("UserSession", "fetchUserCredits: " + errorKind + " " + message);
            }
        });
    }

    public void logout() {
        OAuthClient.getInstance().logout();
        AppUtils.putPref(ComicsApp.getAppContext(), "comic", "userInfo", null);
        userCredits = null;
    }
}
