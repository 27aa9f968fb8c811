// Stand-in for the Facebook SDK (login/share/Graph part): com.facebook.login.LoginResult.
package com.facebook.login;

/**
 * A successful login; the token it brought is AccessToken.getCurrentAccessToken().
 */
public class LoginResult {

    LoginResult() {
    }
}
