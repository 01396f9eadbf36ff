package musicplayer.mp3player.s9musicapps.diff;

import android.support.v7.util.DiffUtil;

import java.util.List;

import musicplayer.mp3player.s9musicapps.models.Song;
import musicplayer.mp3player.s9musicapps.utils.AnalyticsHub;

/**
 * Diffs song lists by id. A song whose albumId is in AnalyticsHub.albumArtSignatures always counts as
 * changed, so its row rebinds.
 */
public class SongDiffCallback extends DiffUtil.Callback {
    private List<Song> oldItems;
    private List<Song> newItems;

    /**
     * Argument order is new list first, then old.
     */
    public SongDiffCallback(List<Song> newItems, List<Song> oldItems) {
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
        Song songOld = oldItems.get(oldPosition);
        Song songNew = newItems.get(newPosition);
        // Songs of albums marked as changed are always redrawn
        boolean isSame = songOld.equals(songNew) && !AnalyticsHub.albumArtSignatures.containsKey(songOld.albumId);
        return isSame;
    }
}
