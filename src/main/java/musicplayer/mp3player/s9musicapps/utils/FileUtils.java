package musicplayer.mp3player.s9musicapps.utils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * File name checks of the folder browser.
 */
public class FileUtils {

    private static final List<String> MEDIA_EXTENSIONS = Arrays.asList(
            "mp3", "m4a", "aac", "ogg", "oga", "opus", "wav", "flac", "wma", "amr", "mid", "midi");

    /** Whether the name ends in the extension of an audio file the player reads. */
    public static boolean isMediaFile(String fileName) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        return dot >= 0 && MEDIA_EXTENSIONS.contains(fileName.substring(dot + 1).toLowerCase(Locale.US));
    }
}
