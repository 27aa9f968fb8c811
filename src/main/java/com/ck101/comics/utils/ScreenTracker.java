/*
 * Sets the named current screen in the app's analytics; the context must be a MainFrameActivity.
 */
package com.ck101.comics.utils;

import android.content.Context;

import com.ck101.comics.MainFrameActivity;
import com.ck101.comics.core.ComicsApp;

public class ScreenTracker {
    public static void trackScreen(Context context, String screenName) {
        ComicsApp.analytics.setCurrentScreen((MainFrameActivity) context, screenName, screenName);
    }
}
