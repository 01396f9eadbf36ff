/*
 * Lists a playlist's songs. The favourites id is served from FavouriteStore through
 * SongLoader.getSongsForIds, and any other id comes from the media store's playlist-members table
 * in play order.
 */
package musicplayer.mp3player.s9musicapps.loaders;

import android.content.Context;
import android.provider.MediaStore;

import java.util.List;

import musicplayer.mp3player.s9musicapps.data.FavouriteStore;
import musicplayer.mp3player.s9musicapps.models.Song;
import musicplayer.mp3player.s9musicapps.utils.MusicUtils;

public class PlaylistSongLoader {

    /** The songs of a stored playlist in play order; the favourites id gives the favourites. */
    public static List<Song> getSongsInPlaylist(Context context, long playlistId) {
        // Favourites are resolved by id, so their order follows FavouriteStore's id list and ids
        // no longer in the library are dropped.
        if (MusicUtils.PlaylistType.getTypeById(playlistId) == MusicUtils.PlaylistType.Favourites) {
            return SongLoader.getSongsForIds(context, FavouriteStore.getFavouriteIds(context));
        }
        // Member rows give the track id in audio_id, which Song(Cursor) picks over _id.
        return SongFinder.getSongsForCursor(context.getContentResolver().query(
                MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId), null, null, null,
                MediaStore.Audio.Playlists.Members.PLAY_ORDER));
    }
}
