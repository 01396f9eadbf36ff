/*
 * Keeps a play count and a last-played time per song in the app's history table, then turns the
 * top 100 entries back into media-store song rows. addPlay upserts and bumps one row per song.
 * getSongCursor reads the ordered ids and loads every music track. It then copies each matching
 * row into a MatrixCursor in history order, so callers see the media store's own columns. History
 * ids whose track has left the library are skipped.
 */
package musicplayer.mp3player.s9musicapps.loaders;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import musicplayer.mp3player.s9musicapps.data.AppDatabase;

/**
 * The play history the service keeps, as song rows of the media store.
 */
public class TrackHistoryLoader {

    public enum QueryType {
        RecentSongs, TopTracks
    }

    /** How many songs each history list shows. */
    public static final int LIMIT = 100;

    /** Counts one play of the song now. */
    public static void addPlay(Context context, long songId) {
        android.database.sqlite.SQLiteDatabase db = AppDatabase.getInstance(context).getWritableDatabase();
        // INSERT OR IGNORE adds a zeroed row only when the insert does not conflict; the UPDATE
        // then counts the play, so a song's first play ends with play_count 1.
        db.execSQL("INSERT OR IGNORE INTO history (song_id, play_count, last_played) VALUES (?, 0, 0)", new Object[]{songId});
        // last_played is kept in milliseconds, unlike the media store's seconds-based dates.
        db.execSQL("UPDATE history SET play_count = play_count + 1, last_played = ? WHERE song_id = ?",
                new Object[]{System.currentTimeMillis(), songId});
    }

    /** The history's songs, most recent or most played first, with the media store's columns. */
    public static Cursor getSongCursor(Context context, QueryType type) {
        // For TopTracks, songs with equal play counts fall back to recency.
        String order = type == QueryType.RecentSongs ? "last_played DESC" : "play_count DESC, last_played DESC";
        List<Long> ids = new ArrayList<>();
        // The history cursor is capped at LIMIT rows and closed by try-with-resources before the
        // media query runs.
        try (Cursor history = AppDatabase.getInstance(context).getReadableDatabase().query("history",
                new String[]{"song_id"}, null, null, null, null, order, String.valueOf(LIMIT))) {
            while (history.moveToNext()) {
                ids.add(history.getLong(0));
            }
        }
        Cursor songs = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.Audio.Media.IS_MUSIC + "=1", null, null);
        // A null media-store cursor returns null rather than an empty cursor, so callers must
        // check for it.
        if (songs == null) {
            return null;
        }
        try {
            // Reusing the media store's column names keeps the rows readable by Song(Cursor).
            MatrixCursor result = new MatrixCursor(songs.getColumnNames());
            int idColumn = songs.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
            for (long id : ids) {
                // moveToPosition(-1) rewinds before each scan, so every id searches the whole
                // cursor; e.g. 100 ids over 5,000 tracks means up to 500,000 row visits.
                for (songs.moveToPosition(-1); songs.moveToNext(); ) {
                    if (songs.getLong(idColumn) == id) {
                        Object[] row = new Object[songs.getColumnCount()];
                        for (int i = 0; i < row.length; i++) {
                            // Integer columns are copied as longs and every other column as a
                            // string.
                            row[i] = songs.getType(i) == Cursor.FIELD_TYPE_INTEGER ? songs.getLong(i) : songs.getString(i);
                        }
                        result.addRow(row);
                        // Stopping at the first match means each history id adds at most one row.
                        break;
                    }
                }
            }
            return result;
        } finally {
            // The MatrixCursor holds its own copied rows, so the source cursor can be closed
            // before the result is used.
            songs.close();
        }
    }
}
