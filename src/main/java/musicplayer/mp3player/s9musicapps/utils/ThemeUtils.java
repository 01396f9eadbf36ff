package musicplayer.mp3player.s9musicapps.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The theme engine's key of the current theme.
 */
public class ThemeUtils {

    public static final String DARK_THEME = "dark_theme";
    public static final String LIGHT_THEME = "light_theme";

    /** "dark_theme" while the default preferences' "dark_theme" flag is on, else "light_theme". */
    public static String getThemeKey(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("dark_theme", false)
                ? DARK_THEME : LIGHT_THEME;
    }
}
