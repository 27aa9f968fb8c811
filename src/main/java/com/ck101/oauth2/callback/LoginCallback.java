package com.ck101.oauth2.callback;

import com.ck101.oauth2.OAuthCallbacks;

/**
 * The login callback under the name some pages import.
 */
public interface LoginCallback extends OAuthCallbacks.LoginCallback {
}
