// Stand-in: App Theme Engine colour util (not served).
package com.afollestad.appthemeengine.util;

import android.graphics.Color;

public final class ColorUtil {
    private ColorUtil() {
    }

    /** The colour with its alpha scaled by the factor */
    public static int adjustAlpha(int color, float alphaFactor) {
        int alpha = Math.round(Color.alpha(color) * alphaFactor);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }
}
