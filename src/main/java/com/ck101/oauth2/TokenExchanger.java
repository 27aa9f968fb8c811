package com.ck101.oauth2;

import android.content.Context;

import com.ck101.oauth2.api.ApiClient;
import com.ck101.oauth2.callback.ApiCallback;

import okhttp3.FormBody;

/**
 * Exchanges the authorization code from the login page's redirect for tokens: POST access_token
 * on the OAuth host. The answer, {"result":true,"data":{"access_token","refresh_token",
 * "expires_in"}}, goes to the callback as it is.
 */
public class TokenExchanger {

  private final String code;

  /**
   * The context is the login screen's; the exchange itself needs none.
   */
  public TokenExchanger(Context context, String code) {
    this.code = code;
  }

  public void exchange(ApiCallback callback) {
    FormBody form = new FormBody.Builder()
        .add("grant_type", "authorization_code")
        .add("app_id", OAuthClient.APP_ID)
        .add("code", code)
        .add("redirect_uri", OAuthClient.getRedirectUri())
        .build();
    new ApiClient().post("access_token", form, callback);
  }
}
