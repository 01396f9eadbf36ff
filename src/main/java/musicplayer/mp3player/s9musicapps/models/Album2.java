/*
 * Holds one library artist with its album and song counts. equals compares all four fields with a
 * null-tolerant name check, and hashCode uses the id alone, so objects equal by equals share a
 * hash.
 */
package musicplayer.mp3player.s9musicapps.models;

/**
 * An artist of the library.
 */
public class Album2 {
    public long id;
    public String name;
    public int albumCount;
    public int songCount;

    public Album2(long id, String name, int albumCount, int songCount) {
        this.id = id;
        this.name = name;
        this.albumCount = albumCount;
        this.songCount = songCount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Album2)) return false;
        Album2 artist = (Album2) o;
        return id == artist.id && albumCount == artist.albumCount && songCount == artist.songCount
                && Song.eq(name, artist.name);
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
