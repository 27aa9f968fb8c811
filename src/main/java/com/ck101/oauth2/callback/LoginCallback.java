package com.ck101.oauth2.callback;

import com.ck101.oauth2.AccessToken2;
import com.ck101.oauth2.OAuthCallbacks;

/**
 * A login callback that must implement onLoginSuccess.
 */
public abstract class LoginCallback extends OAuthCallbacks.LoginCallback {

  @Override
  public abstract void onLoginSuccess(AccessToken2 token);
}
