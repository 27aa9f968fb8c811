// Stand-in for the Facebook SDK (login/share/Graph part): com.facebook.login.LoginManager.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Collection;
import java.util.Random;

/**
 * Signs in a local user with no login screen: the result comes back at once (later on the main
 * thread) to the fragment's onActivityResult, which hands it to the CallbackManager, as the
 * SDK's login activity would. The user id is made once per process.
 */
public class LoginManager {

    private static LoginManager instance;
    private static String localUserId;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE,
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        if (resultCode != Activity.RESULT_OK) {
                            callback.onCancel();
                            return true;
                        }
                        AccessToken.setCurrentAccessToken(new AccessToken(localUserId()));
                        callback.onSuccess(new LoginResult());
                        return true;
                    }
                });
    }

    public void logInWithReadPermissions(final Fragment fragment, Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fragment.onActivityResult(CallbackManagerImpl.LOGIN_REQUEST_CODE, Activity.RESULT_OK, new Intent());
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private static synchronized String localUserId() {
        if (localUserId == null) {
            localUserId = Long.toString(100000000000000L + (new Random().nextLong() & Long.MAX_VALUE) % 900000000000000L);
        }
        return localUserId;
    }
}
