package musicplayer.mp3player.s9musicapps.utils;

import android.content.Context;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;

/**
 * The device's storage roots: the internal (primary) storage and the removable ones.
 */
public class StorageUtils {

    /** Root of the primary external storage; getSdCardPaths reads it again. */
    public static String internalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * Roots of the secondary storages, found from the app's own folder on each (…/Android/data/…);
     * an entry is null where that storage is not mounted now.
     */
    public static ArrayList<String> getSdCardPaths() {
        internalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        Context context = AppInstance.getInstance().getContext();
        File[] dirs = ContextCompat.getExternalFilesDirs(context, null);
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 1; i < dirs.length; i++) {
            String path = dirs[i] == null ? null : dirs[i].getAbsolutePath();
            int appFolder = path == null ? -1 : path.indexOf("/Android/data/");
            paths.add(appFolder > 0 ? path.substring(0, appFolder) : path);
        }
        return paths;
    }
}
