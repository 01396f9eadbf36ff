/*
 * Reads and writes named keys in the default shared preferences; each getter returns a fixed
 * default when its key is absent. getInstance caches one object built from the application
 * context. The public constructor can make more objects, and all of them read the same
 * preferences. The language is stored as an index and turned into a code by LanguageUtils.
 */
package musicplayer.mp3player.s9musicapps.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings, kept in the default shared preferences, so every instance sees the same
 * values.
 */
public class AppSettings {

    public static final String LAST_TAB = "last_tab";
    public static final String REMEMBER_LAST_TAB = "remember_last_tab";
    public static final String LANGUAGE_INDEX = "language_index";

    private static AppSettings instance;
    private final SharedPreferences preferences;

    public AppSettings(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static synchronized AppSettings getInstance(Context context) {
        if (instance == null) {
            // Passing the application context keeps the cached instance from holding an activity;
            // it falls back to the given context when getApplicationContext returns null.
            instance = new AppSettings(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public String getSongSortKey() {
        return preferences.getString("song_sort_order", "title_key");
    }

    public String getAlbumSortKey() {
        return preferences.getString("album_sort_order", "album_key");
    }

    public boolean isSortReversed() {
        return preferences.getBoolean("sort_reversed", false);
    }

    public boolean isShowAutoPlaylists() {
        return preferences.getBoolean("show_auto_playlists", true);
    }

    public boolean rememberLastTab() {
        return preferences.getBoolean(REMEMBER_LAST_TAB, true);
    }

    public int getLastTab() {
        return preferences.getInt(LAST_TAB, 0);
    }

    public void setLastTab(int tab) {
        // apply writes to disk asynchronously; a later read through the same preferences already
        // sees the new value.
        preferences.edit().putInt(LAST_TAB, tab).apply();
    }

    public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.registerOnSharedPreferenceChangeListener(listener);
    }

    /** Index into LanguageUtils.languageNames; negative = the device language. */
    public int getLanguageIndex() {
        // The default of -1 stands for the device language.
        return preferences.getInt(LANGUAGE_INDEX, -1);
    }

    public void setLanguageIndex(int index) {
        // commit writes synchronously, unlike the apply setters, so the index is on disk when the
        // call returns.
        preferences.edit().putInt(LANGUAGE_INDEX, index).commit();
    }

    /** The chosen language's code, or "" for the device language. */
    public String getLanguage() {
        // For example, index 1 gives "zh", while -1 or 5 gives "", the device language.
        return LanguageUtils.getLanguageCode(getLanguageIndex());
    }

    public void setRated(boolean rated) {
        preferences.edit().putBoolean("rated", rated).apply();
    }

    public boolean isNavigateTagsEnabled() {
        return preferences.getBoolean("navigate_tags", true);
    }

    public boolean isDarkTheme() {
        return preferences.getBoolean("dark_theme", false);
    }

    public void setCoverShownTime(long millis) {
        preferences.edit().putLong("cover_shown_time", millis).apply();
    }
}
