package musicplayer.mp3player.s9musicapps.loaders;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import musicplayer.mp3player.s9musicapps.models.Song;

/**
 * Songs of the media store: all of them, by id, or those of one folder.
 */
public class SongLoader {

    public static ArrayList<Song> getAllSongs(Context context) {
        return query(context, null, null);
    }

    public static Song getSongForId(Context context, long id) {
        List<Song> songs = query(context, MediaStore.Audio.Media._ID + "=?", new String[]{String.valueOf(id)});
        return songs.isEmpty() ? null : songs.get(0);
    }

    /** The songs of these ids, in the order of the ids; ids with no song are left out. */
    public static List<Song> getSongsForIds(Context context, List<Long> ids) {
        Map<Long, Song> byId = new HashMap<>();
        for (Song song : getAllSongs(context)) {
            byId.put(song.id, song);
        }
        List<Song> songs = new ArrayList<>();
        for (Long id : ids) {
            Song song = byId.get(id);
            if (song != null) {
                songs.add(song);
            }
        }
        return songs;
    }

    /** A folder's id: derived from its path, the same for every song in it. */
    public static long getFolderId(String folderPath) {
        return folderPath.hashCode() & 0xffffffffL;
    }

    public static ArrayList<Song> getSongsInFolder(Context context, long folderId) {
        ArrayList<Song> songs = new ArrayList<>();
        for (Song song : getAllSongs(context)) {
            String parent = song.path != null ? new File(song.path).getParent() : null;
            if (parent != null && getFolderId(parent) == folderId) {
                songs.add(song);
            }
        }
        return songs;
    }

    static ArrayList<Song> query(Context context, String selection, String[] args) {
        String where = MediaStore.Audio.Media.IS_MUSIC + "=1" + (selection != null ? " AND " + selection : "");
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, where, args, MediaStore.Audio.Media.TITLE_KEY);
        return (ArrayList<Song>) SongFinder.getSongsForCursor(cursor);
    }
}
