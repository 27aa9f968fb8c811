// Stand-in for Firebase Remote Config (firebase-config, not served by Maven Central): com.google.firebase.remoteconfig.FirebaseRemoteConfig.
package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.regex.Pattern;

/**
 * Remote values come from a properties file named by the system property
 * comics.remoteconfig.file (none set: the fetch brings no values). fetch() reads it on a
 * background thread into the fetched set, activateFetched() makes that set active, and the
 * getters read the active set, falling back to the Firebase defaults (false, 0).
 */
public class FirebaseRemoteConfig {

    public static final String CONFIG_FILE_PROPERTY = "comics.remoteconfig.file";

    private static final Pattern TRUE_VALUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);

    private static FirebaseRemoteConfig instance;

    private Properties active = new Properties();
    private Properties fetched;
    private FirebaseRemoteConfigSettings settings;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    /**
     * The file is read on every fetch; there is no throttling, so the cache expiration and the
     * developer mode change nothing.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Properties values = new Properties();
                String path = System.getProperty(CONFIG_FILE_PROPERTY);
                if (path != null) {
                    try (InputStream in = new FileInputStream(path)) {
                        values.load(in);
                    } catch (IOException e) {
                        Log.w("FirebaseRemoteConfig", "fetch failed: " + e);
                        source.setException(e);
                        return;
                    }
                }
                synchronized (FirebaseRemoteConfig.this) {
                    fetched = values;
                }
                source.setResult(null);
            }
        }, "FirebaseRemoteConfig-fetch").start();
        return source.getTask();
    }

    /**
     * @return false when there is no fetched set that is not yet active
     */
    public synchronized boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active = fetched;
        fetched = null;
        return true;
    }

    public synchronized boolean getBoolean(String key) {
        String value = active.getProperty(key);
        return value != null && TRUE_VALUE.matcher(value.trim()).matches();
    }

    public synchronized long getLong(String key) {
        String value = active.getProperty(key);
        if (value != null) {
            try {
                return Long.parseLong(value.trim());
            } catch (NumberFormatException ignored) {
                // not a number: the default below
            }
        }
        return 0L;
    }
}
