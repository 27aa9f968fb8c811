/*
 * Sets up the app process once at start. It keeps itself as a static Context, points the OAuth
 * library at it, and initializes image loading, the database, Firebase and other analytics. On a
 * first run it also seeds the preferences. A Google Analytics tracker is created lazily and
 * reused.
 */
package com.ck101.comics.core;

import android.app.Application;
import android.content.Context;

import com.ck101.comics.core.greendao.ComicDbManager;
import com.ck101.comics.data.object.ObjCpiRecord;
import com.ck101.comics.utils.AnalyticsHelper;
import com.ck101.comics.utils.AppUtils;
import com.ck101.oauth2.OAuthClient;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.ref.WeakReference;

public class ComicsApp extends Application {

    private static ComicsApp instance;

    public static FirebaseAnalytics analytics;

    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the rest of the setup, so getAppContext() already returns this during it.
        instance = this;

        // The OAuth token store reads its preferences through this context, so it is set first.
        OAuthClient.contextRef = new WeakReference<Context>(this);

        Fresco.initialize(this);
        ComicDbManager.init(this);
        analytics = FirebaseAnalytics.getInstance(this);
        AnalyticsHelper.init(this);

        // First run: no cpi record yet, so the preferences start from a fresh, locked record.
        if (AppUtils.getPref(this, "cpi", "cpiPrefer", ObjCpiRecord.class) == null) {
            AppUtils.initPrefs(this);
        }
    }

    public static Context getAppContext() {
        return instance;
    }

    public Tracker getTracker() {
        // Created on the first call and reused after that.
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker("YOUR_GA_TRACKING_ID");
        }
        return tracker;
    }
}
