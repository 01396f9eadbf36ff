package musicplayer.mp3player.s9musicapps.loaders;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import musicplayer.mp3player.s9musicapps.models.Song;

public class SongFinder {

    /** Every row of the cursor as a song; closes the cursor. A null cursor gives an empty list. */
    public static List<Song> getSongsForCursor(Cursor cursor) {
        List<Song> songs = new ArrayList<>();
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    songs.add(new Song(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        return songs;
    }

    /** The library song of this file, or null. */
    public static Song findSong(Context context, String absolutePath) {
        List<Song> songs = SongLoader.query(context, MediaStore.Audio.Media.DATA + "=?", new String[]{absolutePath});
        return songs.isEmpty() ? null : songs.get(0);
    }
}
