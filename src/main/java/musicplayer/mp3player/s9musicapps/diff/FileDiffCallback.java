/*
 * Lets DiffUtil work out row updates from an old MediaFolder list to a new one. Two entries are
 * the same row when their ids match, and a matched row is redrawn only when equals() fails. A null
 * list reports size 0, so DiffUtil asks about no positions in it.
 */
package musicplayer.mp3player.s9musicapps.diff;

import android.support.v7.util.DiffUtil;

import java.util.List;

import musicplayer.mp3player.s9musicapps.models.MediaFolder;

public class FileDiffCallback extends DiffUtil.Callback {
    private List<MediaFolder> oldItems;
    private List<MediaFolder> newItems;

    /**
     * The new list comes first and the old list second; passing them the other way round reverses
     * every computed update.
     */
    public FileDiffCallback(List<MediaFolder> newItems, List<MediaFolder> oldItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    @Override
    public int getOldListSize() {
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
        MediaFolder albumOld = oldItems.get(oldPosition);
        MediaFolder albumNew = newItems.get(newPosition);
        boolean isSame = albumOld.equals(albumNew);
        return isSame;
    }
}
