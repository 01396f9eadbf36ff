package musicplayer.mp3player.s9musicapps.widgets;

/**
 * An adapter that names the index section of each position (the fast-scroll bubble text).
 */
public interface IndexedAdapter {
    String getSectionName(int position);
}
