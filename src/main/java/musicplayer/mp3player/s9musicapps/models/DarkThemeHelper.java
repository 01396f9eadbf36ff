/*
 * Reads the dark_theme flag from the default shared preferences; it is false (light) when never
 * set.
 */
package musicplayer.mp3player.s9musicapps.models;

import android.content.Context;
import android.preference.PreferenceManager;

public class DarkThemeHelper {
    public static boolean isDarkTheme(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("dark_theme", false);
    }
}
