package musicplayer.mp3player.s9musicapps.models;

/**
 * A row of the playlist list: a stored playlist or one of the auto playlists.
 */
public class MediaFolder {
    public long id;
    public String name;
    public int songCount;
    public String coverPath;

    public MediaFolder(long id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MediaFolder)) return false;
        MediaFolder folder = (MediaFolder) o;
        return id == folder.id && songCount == folder.songCount && Song.eq(name, folder.name)
                && Song.eq(coverPath, folder.coverPath);
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
