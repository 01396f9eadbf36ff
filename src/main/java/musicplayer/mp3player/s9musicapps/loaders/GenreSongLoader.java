/*
 * Reads the music tracks of one genre from the media store's genre-members table, ordered by title
 * key.
 */
package musicplayer.mp3player.s9musicapps.loaders;

import android.content.Context;
import android.provider.MediaStore;

import java.util.List;

import musicplayer.mp3player.s9musicapps.models.Song;

public class GenreSongLoader {

    public static List<Song> getSongsForGenre(Context context, int genreId) {
        // Member rows carry the track id in audio_id, which Song(Cursor) prefers over _id; a null
        // cursor yields an empty list.
        return SongFinder.getSongsForCursor(context.getContentResolver().query(
                MediaStore.Audio.Genres.Members.getContentUri("external", genreId), null,
                MediaStore.Audio.Media.IS_MUSIC + "=1", null, MediaStore.Audio.Media.TITLE_KEY));
    }
}
