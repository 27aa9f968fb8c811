package com.ck101.oauth2.api;

/**
 * Kinds of failure of a call to the OAuth host. Callbacks carry them by name.
 */
public enum ApiError {
  JSON_PARSE_FAIL,
  IO_ERROR,
  UNKNOWN;

  /**
   * The kind of that name, or UNKNOWN.
   */
  public static ApiError fromMessage(String message) {
    for (ApiError error : values()) {
      if (error.name().equals(message)) {
        return error;
      }
    }
    return UNKNOWN;
  }
}
