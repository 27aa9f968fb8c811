/*
 * Static helpers for type-checked casts, package lookups, preferences kept in named
 * ObjectPreferences stores or in the default SharedPreferences, display unit conversion, view
 * measuring and garbage collection requests. Preference writes commit synchronously before
 * returning.
 */
package com.ck101.comics.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;

import com.ck101.comics.core.ComicsApp;
import com.ck101.comics.data.object.ObjCpiRecord;

public class AppUtils {

    /**
     * Returns null instead of throwing when obj is null or of another type. For example, an
     * Integer cast to Double.class gives null, so callers that unbox the result must expect null.
     */
    public static <T> T castOrNull(Object obj, Class<T> clazz) {

        if (obj == null) {
            return null;

        } else {
            try {
                return clazz.cast(obj);
            } catch (ClassCastException ignored) {
                return null;
            }
        }
    }

    /**
     * Looks the package up through the application context; a NameNotFoundException means the
     * package is not installed.
     */
    public static boolean isPackageInstalled(String packagename) {
        PackageManager pm = ComicsApp.getAppContext().getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void putPref(Context context, String prefName, String key, Object value) {

        ObjectPreferences pref = ObjectPreferences.getInstance(context, prefName, Context.MODE_PRIVATE);
        pref.put(key, value);
        pref.commit();
    }

    public static <T> T getPref(Context context, String prefName, String key, Class<T> valueClass) {
        return ObjectPreferences.getInstance(context, prefName, Context.MODE_PRIVATE).get(key, valueClass);
    }

    public static void initPrefs(Context context) {
        resetComicPrefs(context);
    }

    /**
     * Clears every entry in the comic store, then writes a fresh ObjCpiRecord into the separate
     * cpi store under cpiPrefer.
     */
    public static void resetComicPrefs(Context context) {
        ObjectPreferences pref = ObjectPreferences.getInstance(context, "comic", Context.MODE_PRIVATE);
        pref.clear();
        pref.commit();
        AppUtils.putPref(context, "cpi", "cpiPrefer", new ObjCpiRecord());
    }

    /**
     * Returns the pixel size of one dp, so callers multiply it by a dp count: with a density of
     * 3.0 the result is 3.0, and 16 dp becomes 48 px. A null context yields 0.
     */
    public static float dipToPx(Context context) {
        if (context == null) {
            return 0;
        }

        android.util.DisplayMetrics dm = context.getResources().getDisplayMetrics();

        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, dm);
    }

    /**
     * Works like dipToPx but for one sp, which also scales with the user's font size setting.
     */
    public static float spToPx(Context context) {
        if (context == null) {
            return 0;
        }
        android.util.DisplayMetrics dm = context.getResources().getDisplayMetrics();

        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1.0f, dm);
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(key, value);
        editor.commit();

    }

    public static void putBoolean(Context context, String key, Boolean value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(key, value);
        editor.commit();

    }

    /**
     * getString throws ClassCastException when the key holds a value that is not a string; that
     * case, like any other exception, is logged and answered with defaultValue.
     */
    public static String getString(Context context, String key, String defaultValue) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            return preferences.getString(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static Boolean getBoolean(Context context, String key, Boolean defaultValue) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            return preferences.getBoolean(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }

    }

    public static String getAppName(Context context) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        int labelRes = appInfo.labelRes;
        // A labelRes of 0 means the label was given as a literal string, so nonLocalizedLabel is
        // used instead of a resource lookup.
        return labelRes == 0 ? appInfo.nonLocalizedLabel.toString() : context.getString(labelRes);
    }

    /**
     * Measuring with UNSPECIFIED in both directions lets the view report its natural size, which
     * can then be read through getMeasuredWidth and getMeasuredHeight.
     */
    public static void measureView(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    /**
     * Both calls only request a collection; the runtime decides whether one happens.
     */
    public static void forceGc() {
        Runtime.getRuntime().gc();
        System.gc();
    }

    private static char[] numberSuffixes = new char[]{'K', 'M', 'B', 'T'};

}
