package musicplayer.mp3player.s9musicapps.lastfmapi.models;

/**
 * The artist to look up by name.
 */
public class ArtistQuery {

    public final String mArtist;

    public ArtistQuery(String artistName) {
        mArtist = artistName;
    }
}
