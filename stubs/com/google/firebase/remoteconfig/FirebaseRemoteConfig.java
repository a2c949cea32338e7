// A stand-in for Firebase Remote Config (its package is not served in a usable form): only the
// members this app calls. The values the console would publish are given with publish(); fetch()
// takes them (and fails while nothing is published), activateFetched() makes them the active ones.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    private Map<String, String> published;
    private Map<String, String> fetched;
    private final Map<String, String> active = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public synchronized void publish(Map<String, String> values) {
        published = new HashMap<>(values);
    }

    public synchronized Task<Void> fetch() {
        if (published == null) {
            return new Task<>(null, false);
        }
        fetched = new HashMap<>(published);
        return new Task<>(null, true);
    }

    public synchronized boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active.putAll(fetched);
        fetched = null;
        return true;
    }

    // 0 when the key has no active value or it is no number, as the real one does
    public synchronized double getDouble(String key) {
        try {
            return Double.parseDouble(active.get(key));
        } catch (NullPointerException | NumberFormatException e) {
            return 0.0;
        }
    }
}
