// Stand-in for the Facebook SDK (login/share/Graph part): com.facebook.FacebookException.
package com.facebook;

public class FacebookException extends RuntimeException {
}
