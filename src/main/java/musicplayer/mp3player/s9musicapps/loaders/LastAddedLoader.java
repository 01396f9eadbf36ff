/*
 * Lists music tracks added to the media store in the past 28 days, newest first.
 */
package musicplayer.mp3player.s9musicapps.loaders;

import android.content.Context;
import android.provider.MediaStore;

import java.util.List;

import musicplayer.mp3player.s9musicapps.models.Song;

public class LastAddedLoader {

    /** How far back "last added" reaches. */
    public static final long PERIOD_MILLIS = 28L * 24 * 60 * 60 * 1000;

    /** Songs added in the last four weeks, newest first. */
    public static List<Song> getLastAddedSongs(Context context) {
        // DATE_ADDED is stored in seconds, so the millisecond cutoff is divided by 1000:
        // PERIOD_MILLIS is 2,419,200,000 ms, i.e. 2,419,200 s before now.
        long since = (System.currentTimeMillis() - PERIOD_MILLIS) / 1000;
        // The cutoff travels as a bound argument rather than being spliced into the selection
        // text.
        return SongFinder.getSongsForCursor(context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Audio.Media.IS_MUSIC + "=1 AND " + MediaStore.Audio.Media.DATE_ADDED + ">?",
                new String[]{String.valueOf(since)}, MediaStore.Audio.Media.DATE_ADDED + " DESC"));
    }
}
