/*
 * Plain data for one row of the directory browser: path, display name, kind flags and counts.
 * copy() makes a shallow copy that shares the same recentMedia object.
 */
package musicplayer.mp3player.s9musicapps.directory;

import musicplayer.mp3player.s9musicapps.data.RecentMediaStorage;

public class DirectoryItem {

    public String path;
    public String name;
    /**
     * isDirectory and isFile are separate flags. The adapter treats an item with neither as
     * unknown and gives it no menu.
     */
    public boolean isDirectory;
    public boolean isEmpty;

    public int subFolderCount = -1; // -1 means no sub-folder count.
    public int mediaFileCount = -1; // -1 means no media file count;
    public boolean isFile;

    public RecentMediaStorage.DBBean recentMedia;

    public DirectoryItem copy() {
        DirectoryItem item = new DirectoryItem();
        item.path = path;
        item.name = name;
        item.isDirectory = isDirectory;
        item.isEmpty = isEmpty;
        item.subFolderCount = subFolderCount;
        item.mediaFileCount = mediaFileCount;
        item.isFile = isFile;
        item.recentMedia = recentMedia;
        return item;
    }
}
