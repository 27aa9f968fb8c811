package com.ck101.oauth2;

/**
 * Callbacks of OAuthClient.
 */
public class OAuthCallbacks {

  /**
   * Gets the signed-in user once the login screen is done.
   */
  public interface LoginCallback {

    void onLoginSuccess(AccessToken2 token);
  }

  /**
   * Result of exchanging the tokens for a short-login token.
   */
  public interface OAuthRefreshCallback {

    void onTokenRefreshed(String newToken, int expire);

    void onRefreshFailed(String errorMsg, String errorUrl);
  }
}
