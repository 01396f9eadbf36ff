package musicplayer.mp3player.s9musicapps.models.folder;

/**
 * A row of the library scan screen: a folder that holds songs.
 */
public class Folder {
    public String folderPath;
    public String folderName;
    public int songCount;

    public Folder(String folderPath, String folderName, int songCount) {
        this.folderPath = folderPath;
        this.folderName = folderName;
        this.songCount = songCount;
    }
}
