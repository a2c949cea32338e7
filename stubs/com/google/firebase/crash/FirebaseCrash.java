package com.google.firebase.crash;

import android.util.Log;

/**
 * A stand-in for Firebase Crash Reporting (firebase-crash is not served): writes the reported
 * error with its stack trace to the log. Only the members the app calls.
 */
public class FirebaseCrash {
    public static void report(Throwable error) {
        Log.e("FirebaseCrash", "reported", error);
    }
}
