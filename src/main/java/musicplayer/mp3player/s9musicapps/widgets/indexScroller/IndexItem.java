package musicplayer.mp3player.s9musicapps.widgets.indexScroller;

/**
 * An item of an indexed list. The index bar groups items by the first letter of this title.
 */
public interface IndexItem {
    String getIndexTitle();
}
