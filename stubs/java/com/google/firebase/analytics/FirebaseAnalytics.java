// Stand-in for Firebase Analytics (firebase-analytics, not served by Maven Central): com.google.firebase.analytics.FirebaseAnalytics.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Keeps and logs the current screen; nothing is sent anywhere.
 */
public class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private String currentScreen;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        currentScreen = screenName;
        Log.d("FirebaseAnalytics", "screen " + screenName + " (" + screenClassOverride + ") in "
                + (activity != null ? activity.getClass().getSimpleName() : null));
    }
}
