/*
 * Keeps favourite songs as one row per song id in the favourites table, stamped with the time the
 * song was added, and builds the list the playlists screen shows. isFavourite checks for a row.
 * toggleFavourite deletes or inserts depending on that check. getFavouriteIds orders by the stamp,
 * newest first. getPlaylists puts the fixed entries first, identified by PlaylistType ids, and
 * then the media store's playlists in name order.
 */
package musicplayer.mp3player.s9musicapps.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import musicplayer.mp3player.s9musicapps.models.MediaFolder;
import musicplayer.mp3player.s9musicapps.utils.MusicUtils.PlaylistType;

/**
 * Favourite songs, kept in the app's store, and the playlist list: favourites first, then the
 * auto playlists when shown, then the media store's playlists.
 */
public class FavouriteStore {

    public static boolean isFavourite(Context context, long songId) {
        try (Cursor cursor = AppDatabase.getInstance(context).getReadableDatabase().query("favourites",
                new String[]{"song_id"}, "song_id = ?", new String[]{String.valueOf(songId)}, null, null, null)) {
            // moveToFirst is true only when a row for the id exists.
            return cursor.moveToFirst();
        }
    }

    /** Adds the song to the favourites, or takes it out if it is there; returns the new state. */
    public static boolean toggleFavourite(Context context, long songId) {
        // Example: song 42 with no row gets one inserted and true is returned; a second call
        // deletes it and returns false.
        boolean favourite = isFavourite(context, songId);
        if (favourite) {
            AppDatabase.getInstance(context).getWritableDatabase().delete("favourites", "song_id = ?", new String[]{String.valueOf(songId)});
        } else {
            ContentValues values = new ContentValues();
            values.put("song_id", songId);
            // This timestamp is what getFavouriteIds sorts on.
            values.put("added", System.currentTimeMillis());
            AppDatabase.getInstance(context).getWritableDatabase().insert("favourites", null, values);
        }
        return !favourite;
    }

    /** Favourite song ids, newest first. */
    public static List<Long> getFavouriteIds(Context context) {
        List<Long> ids = new ArrayList<>();
        try (Cursor cursor = AppDatabase.getInstance(context).getReadableDatabase().query("favourites",
                new String[]{"song_id"}, null, null, null, null, "added DESC")) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        }
        return ids;
    }

    /**
     * The raw List holds MediaFolder entries.
     */
    public static List getPlaylists(Context context, boolean showAutoPlaylists) {
        List<MediaFolder> playlists = new ArrayList<>();
        playlists.add(new MediaFolder(PlaylistType.Favourites.id, "Favourites"));
        if (showAutoPlaylists) {
            playlists.add(new MediaFolder(PlaylistType.LastAdded.id, "Last added"));
            playlists.add(new MediaFolder(PlaylistType.RecentlyPlayed.id, "Recently played"));
            playlists.add(new MediaFolder(PlaylistType.TopTracks.id, "Top tracks"));
        }
        // The query can return null, in which case only the fixed entries are returned; a non-null
        // cursor is closed in the finally block.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME}, null, null,
                MediaStore.Audio.Playlists.NAME);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    playlists.add(new MediaFolder(cursor.getLong(0), cursor.getString(1)));
                }
            } finally {
                cursor.close();
            }
        }
        return playlists;
    }
}
