/*
 * Writes screen names and messages to the debug log under the MusicPlayer tag, putting a "screen "
 * prefix on screen names.
 */
package musicplayer.mp3player.s9musicapps.utils;

import android.util.Log;

/**
 * Debug log of screens and events.
 */
public class LogUtils {

    private static final String TAG = "MusicPlayer";

    public static void trackScreen(String screenName) {
        Log.d(TAG, "screen " + screenName);
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
