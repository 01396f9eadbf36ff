/*
 * Holds one library album and lets the index scroller letter it by title. equals compares every
 * field, so two snapshots of the same album differ once its title or song count changes. hashCode
 * uses only the id, so objects that are equal still hash alike.
 */
package musicplayer.mp3player.s9musicapps.models;

import musicplayer.mp3player.s9musicapps.widgets.indexScroller.IndexItem;

public class Album implements IndexItem {
    public long id;
    public String title;
    public String artistName;
    public long artistId;
    public int songCount;

    public Album(long id, String title, String artistName, long artistId, int songCount) {
        this.id = id;
        this.title = title;
        this.artistName = artistName;
        this.artistId = artistId;
        this.songCount = songCount;
    }

    @Override
    public String getIndexTitle() {
        return title;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Album)) return false;
        Album album = (Album) o;
        return id == album.id && artistId == album.artistId && songCount == album.songCount
                && Song.eq(title, album.title) && Song.eq(artistName, album.artistName);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by xoring its halves; e.g. id 5 hashes to 5.
        return (int) (id ^ (id >>> 32));
    }
}
