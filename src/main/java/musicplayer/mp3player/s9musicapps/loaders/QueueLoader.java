package musicplayer.mp3player.s9musicapps.loaders;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import musicplayer.mp3player.s9musicapps.MusicPlayer;
import musicplayer.mp3player.s9musicapps.models.Song;

public class QueueLoader {

    /** The player's queue as songs, in queue order; empty while no player is bound. */
    public static List<Song> getQueueSongs(Context context) {
        if (MusicPlayer.service == null) {
            return new ArrayList<>();
        }
        return SongLoader.getSongsForIds(context, MusicPlayer.service.getQueue());
    }
}
