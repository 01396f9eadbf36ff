// Stand-in: App Theme Engine ATE (not served). Tints views, fragments and menus with the colour set of a
// theme key (see Config): text in the primary text colour, icon buttons and menu icons in the icon tint,
// progress bars in the accent colour. List rows and the FAB are left to their owners.
package com.afollestad.appthemeengine;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.afollestad.appthemeengine.util.TintHelper;

public final class ATE {
    private ATE() {
    }

    /** Tints the view and its children. */
    public static void apply(View view, String key) {
        if (view == null) {
            return;
        }
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(Config.textColorPrimary(view.getContext(), key));
        } else if (view instanceof ImageButton && !(view instanceof FloatingActionButton)) {
            TintHelper.setTint((ImageButton) view, Config.iconColor(view.getContext(), key));
        } else if (view instanceof ProgressBar) {
            TintHelper.setTint((ProgressBar) view, Config.accentColor(view.getContext(), key), false);
        }
        if (view instanceof ViewGroup && !(view instanceof RecyclerView) && !(view instanceof AdapterView)) {
            ViewGroup group = (ViewGroup) view;
            for (int n = 0; n < group.getChildCount(); n++) {
                apply(group.getChildAt(n), key);
            }
        }
    }

    /** Tints the fragment's views. */
    public static void apply(Fragment fragment, String key) {
        apply(fragment.getView(), key);
    }

    /** Tints the menu's icons. */
    public static void applyMenu(Activity activity, String key, Menu menu) {
        int color = Config.textColorPrimary(activity, key);
        for (int n = 0; n < menu.size(); n++) {
            Drawable icon = menu.getItem(n).getIcon();
            if (icon != null) {
                icon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }
}
