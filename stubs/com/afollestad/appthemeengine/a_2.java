// Stand-in: App Theme Engine ATE (not served). Tints views, fragments and menus with the colour set of a
// theme key (see e): text in the primary text colour, icon buttons and menu icons in the icon tint,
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

public final class a_2 {
    private a_2() {
    }

    /** apply(View, key): tint the view and its children */
    public static void a(View view, String key) {
        if (view == null) {
            return;
        }
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(e.i(view.getContext(), key));
        } else if (view instanceof ImageButton && !(view instanceof FloatingActionButton)) {
            com.afollestad.appthemeengine.c.b_2.a((ImageButton) view, e.y(view.getContext(), key));
        } else if (view instanceof ProgressBar) {
            com.afollestad.appthemeengine.c.b_2.a((ProgressBar) view, e.e(view.getContext(), key), false);
        }
        if (view instanceof ViewGroup && !(view instanceof RecyclerView) && !(view instanceof AdapterView)) {
            ViewGroup group = (ViewGroup) view;
            for (int n = 0; n < group.getChildCount(); n++) {
                a(group.getChildAt(n), key);
            }
        }
    }

    /** apply(Fragment, key): tint the fragment's views */
    public static void a(Fragment fragment, String key) {
        a(fragment.getView(), key);
    }

    /** applyMenu: tint the menu's icons */
    public static void a(Activity activity, String key, Menu menu) {
        int color = e.i(activity, key);
        for (int n = 0; n < menu.size(); n++) {
            Drawable icon = menu.getItem(n).getIcon();
            if (icon != null) {
                icon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }
}
