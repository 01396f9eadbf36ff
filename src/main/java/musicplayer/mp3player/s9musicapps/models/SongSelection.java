/*
 * Wraps a song with a selected flag for pick lists by copying every Song field into a new object.
 * The copy is a snapshot, so later changes to the source song do not show in it.
 */
package musicplayer.mp3player.s9musicapps.models;

/**
 * A song in a pick list, with its tick.
 */
public class SongSelection extends Song {

    /**
     * selected is not part of the equals inherited from Song.
     */
    public boolean selected;

    public SongSelection(Song song, boolean selected) {
        id = song.id;
        albumId = song.albumId;
        artistId = song.artistId;
        title = song.title;
        albumName = song.albumName;
        artistName = song.artistName;
        path = song.path;
        duration = song.duration;
        trackNumber = song.trackNumber;
        bitrate = song.bitrate;
        this.selected = selected;
    }
}
