package musicplayer.mp3player.s9musicapps.listeners;

/**
 * What the base activities hear from the player and hand on to their fragments. A listener
 * overrides only the events it needs.
 */
public interface PlayerListener {
    default void onPlayerReady() {
    }

    default void onPlaybackUpdated() {
    }

    default void onRefreshRequested() {
    }

    default void onPlaylistChanged() {
    }
}
