// Stand-in: App Theme Engine TintHelper (not served): colour tints for progress bars and images.
package com.afollestad.appthemeengine.util;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Build;
import android.widget.ImageView;
import android.widget.ProgressBar;

public final class TintHelper {
    private TintHelper() {
    }

    /** Tints the progress bar, and its indeterminate drawable unless skipIndeterminate. */
    public static void setTint(ProgressBar progressBar, int color, boolean skipIndeterminate) {
        if (Build.VERSION.SDK_INT >= 21) {
            ColorStateList tint = ColorStateList.valueOf(color);
            progressBar.setProgressTintList(tint);
            progressBar.setSecondaryProgressTintList(tint);
            if (!skipIndeterminate) {
                progressBar.setIndeterminateTintList(tint);
            }
        } else {
            if (!skipIndeterminate && progressBar.getIndeterminateDrawable() != null) {
                progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
            if (progressBar.getProgressDrawable() != null) {
                progressBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    /** Tints the image. */
    public static void setTint(ImageView image, int color) {
        image.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }
}
