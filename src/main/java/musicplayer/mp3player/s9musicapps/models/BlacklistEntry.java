package musicplayer.mp3player.s9musicapps.models;

/**
 * A hidden path. TYPE_FOLDER hides every song under the folder.
 */
public class BlacklistEntry {
    public static final int TYPE_FOLDER = 1;

    public String path;
    public int type;

    public BlacklistEntry(String path, int type) {
        this.path = path;
        this.type = type;
    }
}
