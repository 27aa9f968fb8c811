package com.ck101.oauth2;

import org.json.JSONObject;

/**
 * The user a login signed in, as read from the profile that ApiClient fetches. The tokens
 * themselves stay in AccessToken.
 */
public class AccessToken2 {

  private long uid;
  private String userName;
  private String avatar;

  /**
   * Reads "uid", "username" and "avatar" from the profile's data object; a missing text is empty.
   */
  AccessToken2(JSONObject userData) {
    uid = userData.optLong("uid");
    userName = userData.optString("username", "");
    avatar = userData.optString("avatar", "");
  }

  public long getUid() {
    return uid;
  }

  public String getUserName() {
    return userName;
  }

  public String getAvatar() {
    return avatar;
  }
}
