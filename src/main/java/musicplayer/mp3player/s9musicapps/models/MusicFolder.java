package musicplayer.mp3player.s9musicapps.models;

import musicplayer.mp3player.s9musicapps.widgets.indexScroller.IndexItem;

/**
 * A folder of the Folders tab: a directory that holds library songs. Its id is derived from the
 * path (see SongLoader.getFolderId).
 */
public class MusicFolder implements IndexItem {
    public long id;
    public String name;
    public String path;
    public int songCount;

    public MusicFolder(long id, String name, String path, int songCount) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.songCount = songCount;
    }

    @Override
    public String getIndexTitle() {
        return name;
    }
}
