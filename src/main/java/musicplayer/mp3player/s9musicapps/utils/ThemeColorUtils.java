package musicplayer.mp3player.s9musicapps.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;

/**
 * Applies a screen's own primary colour (e.g. a detail screen's) to the activity window.
 */
public class ThemeColorUtils {

    /** The status bar takes a darker shade of the colour. */
    public static void applyPrimaryColor(Activity activity, String themeKey, int color) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f;
        activity.getWindow().setStatusBarColor(Color.HSVToColor(Color.alpha(color), hsv));
    }
}
