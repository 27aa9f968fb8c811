package com.ck101.comics.core;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.lang.ref.WeakReference;

/**
 * Base of the app's activities. getInstance() gives the activity that came to the front last,
 * used as the Context of dialogs shown from code outside an activity.
 */
public class BaseActivity extends AppCompatActivity {

    private static WeakReference<BaseActivity> current;

    public static BaseActivity getInstance() {
        return current == null ? null : current.get();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = new WeakReference<>(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        current = new WeakReference<>(this);
    }

    @Override
    protected void onDestroy() {
        if (getInstance() == this) {
            current = null;
        }
        super.onDestroy();
    }
}
