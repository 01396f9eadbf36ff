/*
 * Holds one genre for the index scroller and for serialized transport. albumId and songCount are
 * not set by the constructor, so they stay 0 until a caller fills them.
 */
package musicplayer.mp3player.s9musicapps.models;

import java.io.Serializable;

import musicplayer.mp3player.s9musicapps.widgets.indexScroller.IndexItem;

/**
 * A genre of the library. albumId (for the cover) and songCount describe its visible songs.
 */
public class Album3 implements IndexItem, Serializable {
    public int id;
    public String name;
    public int albumId;
    public int songCount;

    public Album3(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String getIndexTitle() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Album3)) return false;
        Album3 genre = (Album3) o;
        // Including albumId and songCount means a genre whose cover or count changed no longer
        // equals its old snapshot.
        return id == genre.id && albumId == genre.albumId && songCount == genre.songCount
                && Song.eq(name, genre.name);
    }

    @Override
    public int hashCode() {
        // The int id serves directly as the hash.
        return id;
    }
}
