package com.ck101.oauth2;

import android.text.TextUtils;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Access token class, stores and retrieves the access token.
 * This class is a singleton.
 */
public class AccessToken {

  // singleton property
  private static AccessToken instance;

  // instance properties
  private String accessToken = null;
  private int expiresIn = 0;
  private String refreshToken = null;
  private Calendar expireDate = null;

  /**
   * Get instance, this is Singleton pattern
   * @return instance
   */
  public static AccessToken getInstance() {
    // Created on first use, and that first call loads from PreferenceStore. Without a context on
    // OAuthClient by then, every field stays empty.
    if (instance == null) {
      instance = new AccessToken();
    }

    return instance;
  }

  /**
   * get AccessToken data from a JSON object, and store the data to the instance.
   * @param tokenJson JSON access_token response data.
   * @throws Exception Data issue
   */
  public static void saveFromJson(JSONObject tokenJson) throws Exception {
    // All three fields are required. The tokens are read as strings and expires_in as an int
    // number of seconds.
    if (!tokenJson.has("access_token")) {
      throw new Exception("Json field 'access_token' not exists");
    }
    if (!tokenJson.has("expires_in")) {
      throw new Exception("Json field 'expires_in' not exists");
    }
    if (!tokenJson.has("refresh_token")) {
      throw new Exception("Json field 'refresh_token' not exists");
    }

    AccessToken.getInstance().store(
        tokenJson.getString("access_token"),
        tokenJson.getString("refresh_token"),
        tokenJson.getInt("expires_in")
    );
  }

  /**
   * Private constructor
   */
  private AccessToken() {
    try {
      // load properties from SharedPreferences
      accessToken = PreferenceStore.getInstance().getString("myAccessToken");

      // Without an access token nothing else is read, so the fields keep their defaults.
      if (TextUtils.isEmpty(accessToken)) {
        accessToken = null;
        return;
      }

      refreshToken = PreferenceStore.getInstance().getString("myRefreshToken");
      expiresIn = PreferenceStore.getInstance().getInt("myExpireIn", 0);

      String dateStr = PreferenceStore.getInstance().getString("myExpireDate");
      // Parses the yyyy-MM-dd HH:mm:ss local-time text that store() writes.
      SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
      Calendar cal = Calendar.getInstance();
      cal.setTime(dateFormat.parse(dateStr));
      expireDate = cal;
    } catch (ParseException ex) {
      // An unparsable date discards everything loaded, so isValid fails and login starts over.
      Log.e("AccessToken", ex.getMessage());
      // clear property data
      accessToken = null;
      refreshToken = null;
      expiresIn = 0;
      expireDate = null;
    }
  }

  /**
   * Static clear method, remove all data from memory and SharedPreferences
   */
  static void clear() {
    // remove SharedPreferences
    PreferenceStore.getInstance().putString("myAccessToken", null);
    // Empties all four keys. The instance is then reset and dropped, so the next getInstance
    // reloads from empty preferences.
    PreferenceStore.getInstance().putString("myRefreshToken", null);
    PreferenceStore.getInstance().putString("myExpireDate", null);
    PreferenceStore.getInstance().putInt("myExpireIn", 0);

    // reset properties
    AccessToken.getInstance().reset();
    // set instance as null
    instance = null;
  }

  /**
   * Store tokens to class properties and SharedPreferences
   * @param accessToken data
   * @param refreshToken data
   * @param expiresIn data
   */
  private void store(String accessToken, String refreshToken, int expiresIn) {
    // update properties
    this.accessToken = accessToken;
    this.refreshToken = refreshToken;
    this.expiresIn = expiresIn;

    // calculate expireDate and store as local timezone.
    Calendar cal = Calendar.getInstance();
    // expire 10 seconds early
    cal.add(Calendar.SECOND, expiresIn - 10);
    // Expiry is set 10 seconds before the server lifetime ends. For example, expires_in 3600 gives
    // now + 3590 s.
    this.expireDate = cal;

    // store to SharedPreferences
    PreferenceStore.getInstance().putString("myAccessToken", accessToken);
    PreferenceStore.getInstance().putString("myRefreshToken", this.refreshToken);
    // %1$tF %1$tT formats as yyyy-MM-dd HH:mm:ss in local time, the form the constructor parses.
    String timePattern = String.format(Locale.getDefault(), "%1$tF %1$tT", this.expireDate);
    PreferenceStore.getInstance().putString("myExpireDate", timePattern);
    PreferenceStore.getInstance().putInt("myExpireIn", this.expiresIn);
  }

  /**
   * Check accessToken is valid
   * if accessToken is empty or refreshToken is empty or expireDate less now, return false.
   * @return it is valid or not
   */
  public boolean isValid() {
    // All conditions must hold. After the adjusted expiry passes, this is false even though
    // hasTokens stays true.
    return !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(refreshToken) && expireDate != null &&
        expireDate.after(Calendar.getInstance());
  }

  /**
   * Check the tokens are existing for this session or not.
   * @return has tokens or not
   */
  public boolean hasTokens() {
    // Ignores expiry, unlike isValid.
    return !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(refreshToken);
  }

  /**
   * getter for accessToken
   * @return accessToken
   */
  public String getAccessToken() {
    return accessToken;
  }

  /**
   * getter for refreshToken
   * @return refreshToken
   */
  public String getRefreshToken() {
    return refreshToken;
  }

  /**
   * getter for expireDate
   * @return expireDate
   */
  public Calendar getExpireDate() {
    // Returns the stored Calendar itself, so a caller changing it changes what isValid sees.
    return expireDate;
  }

  /**
   * Reset token's member data in instance
   */
  void reset() {
    // Clears memory only; the preferences keep their values.
    accessToken = null;
    refreshToken = null;
    expireDate = null;
    expiresIn = 0;
  }
}
