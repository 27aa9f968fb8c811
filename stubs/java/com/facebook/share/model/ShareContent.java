// Stand-in for the Facebook SDK (login/share/Graph part): com.facebook.share.model.ShareContent.
package com.facebook.share.model;

/**
 * Anything ShareDialog can share.
 */
public abstract class ShareContent {
}
