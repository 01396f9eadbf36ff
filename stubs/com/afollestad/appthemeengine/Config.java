// Stand-in: App Theme Engine Config (not served). Keeps one colour set per theme key: "dark_theme" is the
// dark set, any other key ("light_theme") the light set.
package com.afollestad.appthemeengine;

import android.content.Context;

public final class Config {
    private Config() {
    }

    static boolean isDark(String key) {
        return "dark_theme".equals(key);
    }

    /** primary colour (toolbar, tab bar); white in the light set */
    public static int primaryColor(Context context, String key) {
        return isDark(key) ? 0xFF212121 : 0xFFFFFFFF;
    }

    /** accent colour (progress bars) */
    public static int accentColor(Context context, String key) {
        return isDark(key) ? 0xFF4DB6AC : 0xFF1E88E5;
    }

    /** primary text colour */
    public static int textColorPrimary(Context context, String key) {
        return isDark(key) ? 0xFFFFFFFF : 0xFF212121;
    }

    /** secondary text colour */
    public static int textColorSecondary(Context context, String key) {
        return isDark(key) ? 0xFFB0B0B0 : 0xFF757575;
    }

    /** toast background: dark in both sets, under light text */
    public static int toastBackgroundColor(Context context, String key) {
        return isDark(key) ? 0xFF424242 : 0xFF323232;
    }

    /** icon tint */
    public static int iconColor(Context context, String key) {
        return isDark(key) ? 0xFFE0E0E0 : 0xFF616161;
    }

    /** window background */
    static int windowBackground(String key) {
        return isDark(key) ? 0xFF121212 : 0xFFFAFAFA;
    }
}
