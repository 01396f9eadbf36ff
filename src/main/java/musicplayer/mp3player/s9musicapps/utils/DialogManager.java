package musicplayer.mp3player.s9musicapps.utils;

import android.app.Dialog;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Keeps the one dialog a screen shows, so that the screen can close it when it pauses.
 */
public class DialogManager {

    private Dialog dialog;

    /** Shows the dialog in place of the one shown before. */
    public void show(MaterialDialog dialog) {
        dismiss();
        this.dialog = dialog;
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
