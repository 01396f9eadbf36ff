package musicplayer.mp3player.s9musicapps.utils;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The app's event log: each event goes to the system log and to a short in-memory list of the
 * latest events.
 */
public class Analytics {

    private static final String TAG = "Analytics";
    private static final int KEPT = 100;
    private static final LinkedList<String> recent = new LinkedList<>();

    public static void logEvent(Context context, String category, String action, String label) {
        record("event " + category + " / " + action + " / " + label);
    }

    public static void logEvent(Context context, String category, String action, String label, Long value) {
        record("event " + category + " / " + action + " / " + label + " / " + value);
    }

    public static void logScreenView(Context context, String page) {
        record("screen " + page);
    }

    public static void logError(Context context, String title, Throwable error, boolean isShow) {
        Log.e(TAG, title, error);
        record("error " + title + (isShow ? " (shown)" : ""));
    }

    /** The latest events, oldest first ("event category / action / label", "screen page", "error title"). */
    public static synchronized List<String> getRecentEvents() {
        return new ArrayList<>(recent);
    }

    private static synchronized void record(String text) {
        Log.i(TAG, text);
        recent.add(text);
        if (recent.size() > KEPT) {
            recent.removeFirst();
        }
    }
}
