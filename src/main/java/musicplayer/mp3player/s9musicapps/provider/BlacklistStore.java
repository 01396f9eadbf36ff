/*
 * Keeps the hidden folders in the blacklist table of the app database. addEntry inserts or
 * replaces one row, setFolders swaps the whole list in one transaction, and getPaths reads the
 * path column back. Each write calls LibraryFilter reload only after the database work, so the
 * filter reads the new rows.
 */
package musicplayer.mp3player.s9musicapps.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import musicplayer.mp3player.s9musicapps.data.AppDatabase;
import musicplayer.mp3player.s9musicapps.data.LibraryFilter;
import musicplayer.mp3player.s9musicapps.models.BlacklistEntry;

/**
 * The folders the user hid from the library. Every change makes LibraryFilter emit again.
 */
public class BlacklistStore {

    /**
     * Created together with the class, so getInstance never returns null; the store keeps no state
     * of its own, and each call reaches the database through the given context.
     */
    private static final BlacklistStore instance = new BlacklistStore();

    public static BlacklistStore getInstance() {
        return instance;
    }

    public void addEntry(Context context, BlacklistEntry entry) {
        ContentValues values = new ContentValues();
        values.put("path", entry.path);
        values.put("type", entry.type);
        // CONFLICT_REPLACE makes a row that clashes on a unique constraint replace the existing
        // row instead of failing; which columns are unique is set by the table's schema.
        AppDatabase.getInstance(context).getWritableDatabase()
                .insertWithOnConflict("blacklist", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        LibraryFilter.getInstance().reload();
    }

    /** Replaces the whole blacklist with these folder paths. */
    public void setFolders(Context context, List<String> paths) {
        SQLiteDatabase db = AppDatabase.getInstance(context).getWritableDatabase();
        // The delete and the inserts share one transaction, so readers never see an empty or
        // half-filled list; if an insert throws, endTransaction without setTransactionSuccessful
        // rolls everything back and the old list stays.
        db.beginTransaction();
        try {
            db.delete("blacklist", null, null);
            for (String path : paths) {
                ContentValues values = new ContentValues();
                values.put("path", path);
                values.put("type", BlacklistEntry.TYPE_FOLDER);
                // Every path is stored with the folder type; an empty list leaves the table empty.
                db.insert("blacklist", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // This runs after endTransaction, so the filter reads committed rows; it is skipped when
        // the transaction threw.
        LibraryFilter.getInstance().reload();
    }

    public List<String> getPaths(Context context) {
        List<String> paths = new ArrayList<>();
        try (Cursor cursor = AppDatabase.getInstance(context).getReadableDatabase()
                .query("blacklist", new String[]{"path"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        }
        return paths;
    }
}
