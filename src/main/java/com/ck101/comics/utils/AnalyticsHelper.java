/*
 * Sends Google Analytics screen views and events through one static Tracker, which init takes from
 * the app and which must be set before either send method runs.
 */
package com.ck101.comics.utils;

import com.ck101.comics.core.ComicsApp;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsHelper {

    private static Tracker tracker;

    public static void init(ComicsApp app) {
        tracker = app.getTracker();
    }

    public static void sendScreen(String name) {
        tracker.setScreenName(name);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public static void sendEvent(String category, String action, String label) {
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
        // Every event carries a value of 1, and the label is added only when it is non-null.
        builder.setCategory(category).setAction(action).setValue(1L);

        if (label != null) {
            builder.setLabel(label);
        }

        tracker.send(builder.build());
    }
}
