package com.ck101.oauth2;

/**
 * User not login error
 */
public class CKNotLoginException extends RuntimeException {

  /**
   * Unchecked, so callers need not declare it; the message is fixed.
   */
  public CKNotLoginException() {
    super("Before use this api, you should login first");
  }
}
