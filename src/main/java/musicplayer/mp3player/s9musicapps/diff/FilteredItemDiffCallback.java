package musicplayer.mp3player.s9musicapps.diff;

import android.support.v7.util.DiffUtil;

import java.util.List;

import musicplayer.mp3player.s9musicapps.models.Album;
import musicplayer.mp3player.s9musicapps.utils.AnalyticsHub;

/**
 * Diffs album lists by id. Albums with an entry in AnalyticsHub.albumArtSignatures always count as
 * changed, so their rows rebind even when equals() holds.
 */
public class FilteredItemDiffCallback extends DiffUtil.Callback {
    private List<Album> oldItems;
    private List<Album> newItems;

    /**
     * Argument order is new list first, then old.
     */
    public FilteredItemDiffCallback(List<Album> newItems, List<Album> oldItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    @Override
    public int getOldListSize() {
        // A null list counts as empty, so DiffUtil never asks for positions in it.
        return oldItems != null ? oldItems.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return newItems != null ? newItems.size() : 0;
    }

    @Override
    public boolean areItemsTheSame(int oldPosition, int newPosition) {
        if (oldItems.get(oldPosition).id == newItems.get(newPosition).id)
            return true;
        return false;
    }

    @Override
    public boolean areContentsTheSame(int oldPosition, int newPosition) {
        Album albumOld = oldItems.get(oldPosition);
        Album albumNew = newItems.get(newPosition);
        // Albums marked as changed are always redrawn
        boolean isSame = albumOld.equals(albumNew) && !AnalyticsHub.albumArtSignatures.containsKey(albumOld.id);
        return isSame;
    }
}
