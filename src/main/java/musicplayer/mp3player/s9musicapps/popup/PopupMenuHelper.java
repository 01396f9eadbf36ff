/*
 * Shows a row's actions as an AlertDialog list rather than an anchored popup. A throwaway
 * PopupMenu only serves to inflate menu XML, which the listener fills through onCreateMenu. The
 * visible items are collected in menu order, and a tap on list position n maps back to the nth
 * visible MenuItem. The dialog appears as soon as PopupMenuBuilder.show constructs the helper.
 * onDismiss fires whenever the dialog closes, including after an item is picked.
 */
package musicplayer.mp3player.s9musicapps.popup;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * A row's menu, shown as a list dialog under the row's title: the caller fills a menu from XML
 * and un-hides the items it wants; the visible items are listed in menu order.
 */
public class PopupMenuHelper {

    public interface Listener {
        void onCreateMenu(MenuInflater inflater, Menu menu);

        void onMenuItemClick(MenuItem item);

        void onDismiss();
    }

    private final AlertDialog dialog;

    private PopupMenuHelper(Context context, String title, Listener listener) {
        // The unattached View only fills PopupMenu's anchor argument; the popup itself is never
        // shown.
        PopupMenu popupMenu = new PopupMenu(context, new View(context));
        Menu menu = popupMenu.getMenu();
        listener.onCreateMenu(popupMenu.getMenuInflater(), menu);
        final List<MenuItem> items = new ArrayList<>();
        List<CharSequence> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Hidden items are left out, so list positions need not match menu indexes: with A
            // hidden, then B and C, position 0 is B.
            if (item.isVisible()) {
                items.add(item);
                titles.add(item.getTitle());
            }
        }
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(titles.toArray(new CharSequence[0]), (d, which) -> listener.onMenuItemClick(items.get(which)))
                .create();
        // Registered before show, so no dismissal is missed.
        dialog.setOnDismissListener(d -> listener.onDismiss());
        dialog.show();
    }

    public void dismiss() {
        // Dismissing also triggers the listener's onDismiss through the listener set above.
        dialog.dismiss();
    }

    public static class PopupMenuBuilder {
        private final Context context;
        private final Listener listener;
        private String title;

        public PopupMenuBuilder(Context context, Listener listener) {
            this.context = context;
            this.listener = listener;
        }

        public PopupMenuBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Each call builds and shows a separate dialog.
         */
        public PopupMenuHelper show() {
            return new PopupMenuHelper(context, title, listener);
        }
    }
}
