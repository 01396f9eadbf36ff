package musicplayer.mp3player.s9musicapps.utils;

import android.util.Log;

/**
 * Logs errors that the app recovers from.
 */
public class ErrorLogger {

    public static void logError(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
