// Stand-in for the Facebook SDK (login/share/Graph part): com.facebook.share.widget.ShareDialog.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;

import java.util.Random;

/**
 * Shares links with no share screen: the link is logged and a post id "userId_number" is made;
 * the result comes back (later on the main thread) to the fragment's onActivityResult, which
 * hands it to the CallbackManager, as the SDK's share activity would.
 */
public class ShareDialog {

    private static final String EXTRA_POST_ID = "com.facebook.platform.extra.POST_ID";

    public enum Mode {
        NATIVE
    }

    private final Fragment fragment;

    public ShareDialog(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * True for any link content, whereas the SDK also weighs what the device can show.
     */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return ShareLinkContent.class.isAssignableFrom(contentType);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.SHARE_REQUEST_CODE,
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK) {
                            callback.onSuccess(new Sharer.Result(data.getStringExtra(EXTRA_POST_ID)));
                        } else {
                            callback.onCancel();
                        }
                        return true;
                    }
                });
    }

    /**
     * The mode is ignored and success is always reported with no screen, whereas the SDK shows one
     * in which the user may cancel.
     */
    public void show(ShareContent content, Mode mode) {
        if (!canShow(content.getClass())) {
            return;
        }
        ShareLinkContent link = (ShareLinkContent) content;
        Log.d("ShareDialog", "share " + link.getContentUrl()
                + (link.getShareHashtag() != null ? " " + link.getShareHashtag().getHashtag() : ""));
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        String postId = (accessToken != null ? accessToken.getUserId() + "_" : "")
                + Long.toString(new Random().nextLong() & Long.MAX_VALUE);
        final Intent data = new Intent().putExtra(EXTRA_POST_ID, postId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fragment.onActivityResult(CallbackManagerImpl.SHARE_REQUEST_CODE, Activity.RESULT_OK, data);
            }
        });
    }
}
