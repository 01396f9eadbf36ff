/*
 * Opens musicplayer.db, schema version 1, through one shared SQLiteOpenHelper, and creates its
 * four tables on first open. getInstance is synchronized, so concurrent first calls get the same
 * helper. The helper is built on the application context, so it holds no activity.
 */
package musicplayer.mp3player.s9musicapps.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own store: favourites, play history, the folder blacklist and recent media.
 */
public class AppDatabase extends SQLiteOpenHelper {

    private static AppDatabase instance;

    private AppDatabase(Context context) {
        // The application context keeps the singleton from holding an activity alive.
        super(context.getApplicationContext(), "musicplayer.db", null, 1);
    }

    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new AppDatabase(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // song_id as primary key allows one favourites row per song, which the existence check in
        // FavouriteStore relies on.
        db.execSQL("CREATE TABLE favourites (song_id INTEGER PRIMARY KEY, added INTEGER)");
        db.execSQL("CREATE TABLE history (song_id INTEGER PRIMARY KEY, play_count INTEGER, last_played INTEGER)");
        // path is the key, so each path appears at most once in the blacklist.
        db.execSQL("CREATE TABLE blacklist (path TEXT PRIMARY KEY, type INTEGER)");
        db.execSQL("CREATE TABLE recent_media (path TEXT PRIMARY KEY, last_played INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
