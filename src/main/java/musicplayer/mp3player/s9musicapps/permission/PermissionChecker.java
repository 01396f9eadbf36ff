/*
 * Reports whether the app holds the given runtime permission; any result other than
 * PERMISSION_GRANTED gives false.
 */
package musicplayer.mp3player.s9musicapps.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionChecker {
    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
