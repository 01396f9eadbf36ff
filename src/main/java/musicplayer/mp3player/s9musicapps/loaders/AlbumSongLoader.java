/*
 * Lists one album's music tracks from the media store, reordered by track number.
 */
package musicplayer.mp3player.s9musicapps.loaders;

import android.content.Context;
import android.provider.MediaStore;

import java.util.List;

import musicplayer.mp3player.s9musicapps.models.Song;

public class AlbumSongLoader {

    /** The songs of an album, by track number. */
    public static List<Song> loadSongs(Context context, long albumId) {
        List<Song> songs = SongLoader.query(context, MediaStore.Audio.Media.ALBUM_ID + "=?", new String[]{String.valueOf(albumId)});
        // Collections.sort is stable, so tracks with equal numbers, e.g. several untagged at 0,
        // keep the title order the query returned.
        java.util.Collections.sort(songs, (a, b) -> a.trackNumber - b.trackNumber);
        return songs;
    }
}
