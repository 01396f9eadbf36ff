/*
 * Records each played media path with the time it was played in the recent_media table of the
 * database from AppDatabase.getInstance, and reads that time back by path as a DBBean.
 */
package musicplayer.mp3player.s9musicapps.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Media files the player has played, by path, with when they last played.
 */
public class RecentMediaStorage {

    public static class DBBean {
        public final String path;
        public final long lastPlayed;

        DBBean(String path, long lastPlayed) {
            this.path = path;
            this.lastPlayed = lastPlayed;
        }
    }

    private final AppDatabase database;

    public RecentMediaStorage(Context context) {
        database = AppDatabase.getInstance(context);
    }

    public void saveMedia(String path) {
        ContentValues values = new ContentValues();
        values.put("path", path);
        values.put("last_played", System.currentTimeMillis());
        // CONFLICT_REPLACE deletes any existing row that clashes with this one on a unique
        // constraint before inserting, so a clash overwrites the old row and refreshes last_played
        // instead of failing.
        database.getWritableDatabase().insertWithOnConflict("recent_media", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public DBBean getRecentMedia(String path) {
        try (Cursor cursor = database.getReadableDatabase().query("recent_media", new String[]{"last_played"},
                "path = ?", new String[]{path}, null, null, null)) {
            // Only the first matching row is read; when no row holds this path the result is null,
            // so callers must check for it.
            return cursor.moveToFirst() ? new DBBean(path, cursor.getLong(0)) : null;
        }
    }
}
