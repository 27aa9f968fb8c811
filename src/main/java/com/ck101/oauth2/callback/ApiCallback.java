package com.ck101.oauth2.callback;

import org.json.JSONObject;

/**
 * Result of a call to the OAuth host, delivered on the main thread. onSuccess gets the parsed
 * body of any HTTP answer; onError gets the name of an ApiError and a message.
 */
public interface ApiCallback {

  void onSuccess(JSONObject json);

  void onError(String errorKind, String message);
}
