package musicplayer.mp3player.s9musicapps.widgets.indexScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the index sections of a sorted list: one section per run of items that start with the
 * same letter ("#" for items that don't start with a letter).
 */
public class SectionsHelper {

    private static List<? extends IndexItem> preparedList;
    private static String[] preparedLabels;

    /** Works out the section label of each item of a new list, so buildSections can reuse them. */
    public static synchronized void updateSections(List<? extends IndexItem> items) {
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = label(items.get(i));
        }
        preparedList = items;
        preparedLabels = labels;
    }

    /**
     * The section labels in list order; outSectionPositions gets the position of each section's
     * first item, plus firstIndex (the rows above the list).
     */
    public static synchronized String[] buildSections(List<? extends IndexItem> items,
                                                      ArrayList<Integer> outSectionPositions, int firstIndex) {
        outSectionPositions.clear();
        List<String> sections = new ArrayList<>();
        if (items == null) {
            return new String[0];
        }
        boolean prepared = items == preparedList && preparedLabels.length == items.size();
        String previous = null;
        for (int i = 0; i < items.size(); i++) {
            String label = prepared ? preparedLabels[i] : label(items.get(i));
            if (!label.equals(previous)) {
                sections.add(label);
                outSectionPositions.add(i + firstIndex);
                previous = label;
            }
        }
        return sections.toArray(new String[0]);
    }

    private static String label(IndexItem item) {
        String title = item.getIndexTitle();
        if (title == null || title.trim().isEmpty() || !Character.isLetter(title.trim().charAt(0))) {
            return "#";
        }
        return String.valueOf(Character.toUpperCase(title.trim().charAt(0)));
    }
}
