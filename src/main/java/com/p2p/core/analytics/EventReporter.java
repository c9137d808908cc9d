/*
 * Writes each event as one info-level log line under a fixed tag. reportEvent and onEvent forward
 * unchanged to report. The start/end variants add a suffix to the id. The context argument is
 * accepted but never read.
 */
package com.p2p.core.analytics;

import android.content.Context;
import android.util.Log;

/**
 * The app's usage events. They are written to the log; no analytics service is joined.
 */
public class EventReporter {
    private static final String TAG = "EventReporter";

    public static void report(Context context, String eventId, String label) {
        Log.i(TAG, "event " + eventId + ": " + label);
    }

    public static void reportEvent(Context context, String eventId, String label) {
        report(context, eventId, label);
    }

    public static void onEvent(Context context, String eventId, String label) {
        report(context, eventId, label);
    }

    public static void onEventStart(Context context, String eventId, String label) {
        // An id such as "play" is logged as "play_start", and onEventEnd logs "play_end".
        report(context, eventId + "_start", label);
    }

    public static void onEventEnd(Context context, String eventId, String label) {
        report(context, eventId + "_end", label);
    }
}
