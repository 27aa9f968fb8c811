package com.ck101.comics.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Whole objects kept as Gson JSON text, one key each, in the SharedPreferences file named
 * prefName. put and clear are collected in one editor until commit.
 */
public class ObjectPreferences {

    private static final Gson gson = new Gson();

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private ObjectPreferences(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static ObjectPreferences getInstance(Context ctx, String prefName, int mode) {
        return new ObjectPreferences(ctx.getSharedPreferences(prefName, mode));
    }

    /**
     * A null value removes the key, so a later get returns null.
     */
    public void put(String key, Object value) {
        if (value == null) {
            edit().remove(key);
        } else {
            edit().putString(key, gson.toJson(value));
        }
    }

    /**
     * Returns null when the key is absent.
     */
    public <T> T get(String key, Class<T> cls) {
        String json = prefs.getString(key, null);
        return json == null ? null : gson.fromJson(json, cls);
    }

    public void clear() {
        edit().clear();
    }

    public void commit() {
        if (editor != null) {
            editor.commit();
            editor = null;
        }
    }

    private SharedPreferences.Editor edit() {
        if (editor == null) {
            editor = prefs.edit();
        }
        return editor;
    }
}
