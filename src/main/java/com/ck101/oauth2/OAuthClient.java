package com.ck101.oauth2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ck101.oauth2.api.ApiClient;
import com.ck101.oauth2.api.ApiError;
import com.ck101.oauth2.callback.ApiCallback;
import com.ck101.oauth2.callback.OAuthRefreshCallback;

import java.lang.ref.WeakReference;

import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * Entry to the OAuth sign-in: opens LoginActivity, hands the signed-in user to the caller's
 * callback, logs out and gets short-login tokens.
 */
public class OAuthClient {

  /**
   * The app's context; PreferenceStore reads the token preferences through it. The app sets it
   * when it starts.
   */
  public static WeakReference<Context> contextRef;

  /**
   * The app id and scopes sent to the authorization page; the app id also goes to the token
   * exchange.
   */
  static final String APP_ID = "YOUR_APP_ID";
  static final String[] SCOPES = {"basic"};

  private static OAuthClient instance;

  private OAuthCallbacks.LoginCallback loginCallback;
  private Activity loginCaller;
  private boolean callerStopped;
  private AccessToken2 signedInUser;
  /**
   * The application whose activities callerWatcher follows.
   */
  private Application watched;

  public static synchronized OAuthClient getInstance() {
    if (instance == null) {
      instance = new OAuthClient();
    }
    return instance;
  }

  /**
   * The OAuth host: system property comics.oauth.url, ending in "/".
   */
  public static String getOAuthUrl() {
    return System.getProperty("comics.oauth.url", "https://auth.ck101.com/");
  }

  static String getRedirectUri() {
    return getOAuthUrl() + "callback";
  }

  /**
   * Opens the login screen. Once it has signed the user in, callback.onLoginSuccess gets the user; if the
   * calling activity went to the background meanwhile, that happens when it is resumed, so the
   * callback may change its fragments.
   */
  public void login(Activity activity, OAuthCallbacks.LoginCallback callback) {
    loginCallback = callback;
    loginCaller = activity;
    callerStopped = false;
    signedInUser = null;
    if (watched != activity.getApplication()) {
      watched = activity.getApplication();
      watched.registerActivityLifecycleCallbacks(callerWatcher);
    }

    Intent intent = new Intent(activity, LoginActivity.class);
    intent.putExtra("ck101_oauth2_appid", APP_ID);
    intent.putExtra("ck101_oauth2_app_redirect_uri", getRedirectUri());
    intent.putExtra("ck101_oauth2_app_scope", SCOPES);
    intent.putExtra("ck101_oauth2_app_hide_web_header", true);
    activity.startActivity(intent);
  }

  /**
   * Called by the login screen with the data of the fetched profile.
   */
  void onUserInfo(JSONObject userData) {
    signedInUser = new AccessToken2(userData);
    deliverLogin();
  }

  private void deliverLogin() {
    if (signedInUser == null || loginCallback == null || callerStopped) {
      return;
    }
    OAuthCallbacks.LoginCallback callback = loginCallback;
    AccessToken2 user = signedInUser;
    loginCallback = null;
    loginCaller = null;
    signedInUser = null;
    callback.onLoginSuccess(user);
  }

  private final Application.ActivityLifecycleCallbacks callerWatcher = new Application.ActivityLifecycleCallbacks() {
    @Override public void onActivityResumed(Activity activity) {
      if (activity == loginCaller) {
        callerStopped = false;
        // Once the resume is done: the caller's fragments, resumed after the activity, then take
        // the events that the callback posts.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
          @Override public void run() {
            deliverLogin();
          }
        });
      }
    }

    @Override public void onActivityStopped(Activity activity) {
      if (activity == loginCaller) {
        callerStopped = true;
      }
    }

    @Override public void onActivityDestroyed(Activity activity) {
      if (activity == loginCaller) {
        loginCaller = null;
        loginCallback = null;
      }
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override public void onActivityStarted(Activity activity) {
    }

    @Override public void onActivityPaused(Activity activity) {
    }

    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
  };

  /**
   * Drops the stored tokens.
   */
  public void logout() {
    AccessToken.clear();
  }

  /**
   * POST api/short_login_token on the OAuth host with the tokens; the answer
   * {"result":true,"data":{"token","expires_in"}} goes to callback.onSuccess.
   */
  public void requestShortLoginToken(String accessToken, String refreshToken, final OAuthRefreshCallback callback) {
    FormBody form = new FormBody.Builder()
        .add("app_id", APP_ID)
        .add("access_token", accessToken == null ? "" : accessToken)
        .add("refresh_token", refreshToken == null ? "" : refreshToken)
        .build();
    new ApiClient().post("api/short_login_token", form, new ApiCallback() {
      @Override public void onSuccess(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        if (json.optBoolean("result") && data != null && data.has("token")) {
          callback.onSuccess(data.optString("token"), data.optInt("expires_in"));
        } else {
          callback.onFailure(ApiError.UNKNOWN.name(), json.optString("errMsg"));
        }
      }

      @Override public void onError(String errorKind, String message) {
        callback.onFailure(errorKind, message);
      }
    });
  }
}
