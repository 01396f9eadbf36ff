// Stand-in for the overlay-ad library's display helper (not served; ad services are not rebuilt).
package com.obrobex.funnyad.effects;

import android.content.Context;

public class DisplayUtils {
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
