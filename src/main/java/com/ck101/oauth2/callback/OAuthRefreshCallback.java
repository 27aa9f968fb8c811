package com.ck101.oauth2.callback;

/**
 * Result of OAuthClient.requestShortLoginToken. type is the name of an ApiError.
 */
public interface OAuthRefreshCallback {

  void onSuccess(String token, int expiresIn);

  void onFailure(String type, String message);
}
