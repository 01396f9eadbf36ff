package musicplayer.mp3player.s9musicapps.widgets.indexScroller;

/**
 * The sections of an indexed list (as android.widget.SectionIndexer).
 */
public interface SectionIndexer {
    Object[] getSections();

    int getPositionForSection(int sectionIndex);

    int getSectionForPosition(int position);
}
