// Facade: support-library ResourcesCompat under the short name the first commit calls; hands on to
// android.support.v4.content.res.ResourcesCompat.
package android.support.v4.content.a;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;

public final class d {
    private d() {
    }

    /** getDrawable */
    public static Drawable a(Resources res, int id, Resources.Theme theme) {
        return ResourcesCompat.getDrawable(res, id, theme);
    }
}
