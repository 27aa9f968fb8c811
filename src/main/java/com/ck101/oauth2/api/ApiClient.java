package com.ck101.oauth2.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ck101.oauth2.AccessToken;
import com.ck101.oauth2.CKNotLoginException;
import com.ck101.oauth2.OAuthClient;
import com.ck101.oauth2.callback.ApiCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls to the OAuth host (OAuthClient.getOAuthUrl()). Every answer that parses as JSON goes to
 * onSuccess, whatever its HTTP status; results arrive on the main thread.
 */
public class ApiClient {

  private static final OkHttpClient client = new OkHttpClient();
  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  /**
   * GET api/user_info with the stored access token as a Bearer token.
   * @throws CKNotLoginException when no access token is stored
   */
  public void fetchUserInfo(ApiCallback callback) {
    String accessToken = AccessToken.getInstance().getAccessToken();
    if (TextUtils.isEmpty(accessToken)) {
      throw new CKNotLoginException();
    }
    send(new Request.Builder()
        .url(OAuthClient.getOAuthUrl() + "api/user_info")
        .header("Authorization", "Bearer " + accessToken)
        .build(), callback);
  }

  /**
   * POSTs a form to a path of the OAuth host.
   */
  public void post(String path, FormBody form, ApiCallback callback) {
    send(new Request.Builder().url(OAuthClient.getOAuthUrl() + path).post(form).build(), callback);
  }

  private void send(Request request, final ApiCallback callback) {
    client.newCall(request).enqueue(new Callback() {
      @Override public void onFailure(Call call, IOException e) {
        deliverError(callback, ApiError.IO_ERROR, e.getMessage());
      }

      @Override public void onResponse(Call call, Response response) {
        try {
          final JSONObject json = new JSONObject(response.body().string());
          mainHandler.post(new Runnable() {
            @Override public void run() {
              callback.onSuccess(json);
            }
          });
        } catch (IOException e) {
          deliverError(callback, ApiError.IO_ERROR, e.getMessage());
        } catch (JSONException e) {
          deliverError(callback, ApiError.JSON_PARSE_FAIL, e.getMessage());
        } finally {
          response.close();
        }
      }
    });
  }

  private void deliverError(final ApiCallback callback, final ApiError error, final String message) {
    mainHandler.post(new Runnable() {
      @Override public void run() {
        callback.onError(error.name(), message);
      }
    });
  }
}
