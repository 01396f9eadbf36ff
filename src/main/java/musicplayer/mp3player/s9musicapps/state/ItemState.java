/*
 * Two states an item can take: loaded and clicked.
 */
package musicplayer.mp3player.s9musicapps.state;

public enum ItemState {
    LOADED,
    CLICKED,
}
