// Stand-in for the Facebook SDK (login/share/Graph part): com.facebook.FacebookAuthorizationException.
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {
}
