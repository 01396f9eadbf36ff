package musicplayer.mp3player.s9musicapps.dialogs;

import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import musicplayer.mp3player.s9musicapps.R;

/**
 * The offer of the ad-free version. No purchase can be made from this app, so accepting it only
 * says so: nothing is unlocked.
 */
public class UpgradeDialog {

    public static void show(FragmentActivity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.upgrade_title)
                .setMessage(R.string.upgrade_message)
                .setPositiveButton(R.string.upgrade_buy, (dialog, which) ->
                        Toast.makeText(activity, R.string.upgrade_unavailable, Toast.LENGTH_SHORT).show())
                .setNegativeButton(R.string.dialog_cancel, null)
                .show();
    }
}
