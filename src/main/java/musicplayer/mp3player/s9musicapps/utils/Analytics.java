/*
 * Turns each event, screen view or error into one text line and writes it to the system log under
 * the Analytics tag through record. None of the methods reads its context argument.
 */
package musicplayer.mp3player.s9musicapps.utils;

import android.content.Context;
import android.util.Log;

/**
 * The app's event log: each event goes to the system log.
 */
public class Analytics {

    private static final String TAG = "Analytics";

    public static void logEvent(Context context, String category, String action, String label) {
        record("event " + category + " / " + action + " / " + label);
    }

    public static void logEvent(Context context, String category, String action, String label, Long value) {
        record("event " + category + " / " + action + " / " + label + " / " + value);
    }

    public static void logScreenView(Context context, String page) {
        record("screen " + page);
    }

    /**
     * An error is logged twice: first with Log.e and its stack trace, then as an info line, with "
     * (shown)" appended when isShow is true.
     */
    public static void logError(Context context, String title, Throwable error, boolean isShow) {
        Log.e(TAG, title, error);
        record("error " + title + (isShow ? " (shown)" : ""));
    }

    private static void record(String text) {
        Log.i(TAG, text);
    }
}
