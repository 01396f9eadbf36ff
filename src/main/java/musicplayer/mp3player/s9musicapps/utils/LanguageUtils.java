/*
 * Maps a language index to its code through two parallel arrays; an index outside them gives "",
 * the device language. setLocale only saves the index.
 */
package musicplayer.mp3player.s9musicapps.utils;

import android.content.Context;

/**
 * The languages the app offers, by index.
 */
public class LanguageUtils {

    public static String[] languageNames = {"English", "中文"};
    private static final String[] languageCodes = {"en", "zh"};

    public static String getLanguageCode(int index) {
        return index >= 0 && index < languageCodes.length ? languageCodes[index] : "";
    }

    public static void setLocale(Context context, int index) {
        AppSettings.getInstance(context).setLanguageIndex(index);
    }
}
