// Stand-in: App Theme Engine colour util (not served).
package com.afollestad.appthemeengine.c;

import android.graphics.Color;

public final class c_2 {
    private c_2() {
    }

    /** adjustAlpha: the colour with its alpha scaled by the factor */
    public static int a(int color, float alphaFactor) {
        int alpha = Math.round(Color.alpha(color) * alphaFactor);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }
}
