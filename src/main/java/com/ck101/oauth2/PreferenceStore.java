/*
 * Wraps a private SharedPreferences file in a lazily created singleton, opened from the context in
 * OAuthClient.contextRef when the instance is built. Without that context prefs stays null, so
 * reads return null or the given default and writes are dropped for the life of the instance.
 * Writes use apply, which saves in the background.
 */
package com.ck101.oauth2;

import android.content.Context;
import android.content.SharedPreferences;

class PreferenceStore {

  private static PreferenceStore instance;

  static PreferenceStore getInstance() {
    if (instance == null) {
      instance = new PreferenceStore();
    }

    return instance;
  }

  private SharedPreferences prefs;

  PreferenceStore() {
    if (OAuthClient.contextRef == null || OAuthClient.contextRef.get() == null) {
      return;
    }

    prefs = OAuthClient.contextRef.get().getSharedPreferences(
        "com.ck101.auth.lib_prefs",
        Context.MODE_PRIVATE
    );
  }

  String getString(String key) {
    if (prefs == null) {
      return null;
    }

    return prefs.getString(key, null);
  }

  void putString(String key, String value) {
    if (prefs == null) {
      return;
    }

    SharedPreferences.Editor editor = prefs.edit();
    editor.putString(key, value);
    editor.apply();
  }

  int getInt(String key, int defaultValue) {
    if (prefs == null) {
      return defaultValue;
    }

    return prefs.getInt(key, defaultValue);
  }

  void putInt(String key, int value) {
    if (prefs == null) {
      return;
    }

    SharedPreferences.Editor editor = prefs.edit();
    editor.putInt(key, value);
    editor.apply();
  }

  /**
   * After release the instance acts as if no context had been available, and getInstance still
   * returns it.
   */
  void release() {
    prefs = null;
  }

  @Override
  protected void finalize() throws Throwable {
    release();

    super.finalize();
  }
}
