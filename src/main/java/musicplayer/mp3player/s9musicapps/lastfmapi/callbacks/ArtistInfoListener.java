package musicplayer.mp3player.s9musicapps.lastfmapi.callbacks;

import musicplayer.mp3player.s9musicapps.lastfmapi.models.LastfmArtist;

/**
 * The answer to one artist lookup, given on the main thread.
 */
public interface ArtistInfoListener {

    void onArtistInfoLoaded(LastfmArtist artist);

    void onFailure();
}
