// Stand-in for the analytics service: events are written to the Android log and never sent
// anywhere.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Analytics logger. Each event goes to {@link Log} with its name and parameters.
 */
public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";

    private static FirebaseAnalytics instance;

    /**
     * Names of event parameters.
     */
    public static final class Param {
        public static final String CONTENT_TYPE = "content_type";
        public static final String ITEM_ID = "item_id";
    }

    private FirebaseAnalytics() {
    }

    /**
     * Returns the one logger of the process.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Writes the event and its parameters to the log, e.g. select_content Bundle[{item_id=share}].
     */
    public void logEvent(String name, Bundle params) {
        // Every name is logged as it is, whereas the library drops events whose names break its
        // length or character rules.
        Log.i(TAG, name + " " + params);
    }
}
