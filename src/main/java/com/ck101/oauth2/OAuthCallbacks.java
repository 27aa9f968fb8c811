package com.ck101.oauth2;

/**
 * Callbacks of OAuthClient.
 */
public class OAuthCallbacks {

  /**
   * Gets the signed-in user once the login screen is done. OAuthClient calls onLogin, which
   * passes on to onLoginSuccess unless it is overridden; override either one.
   */
  public abstract static class LoginCallback {

    public void onLogin(AccessToken2 token) {
      onLoginSuccess(token);
    }

    public void onLoginSuccess(AccessToken2 token) {
    }
  }

  /**
   * Result of exchanging the tokens for a short-login token.
   */
  public interface OAuthRefreshCallback {

    void onTokenRefreshed(String newToken, int expire);

    void onRefreshFailed(String errorMsg, String errorUrl);
  }
}
