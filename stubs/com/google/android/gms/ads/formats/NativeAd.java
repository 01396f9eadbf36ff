// Stand-in for the Google Mobile Ads SDK (old API), not served: ad services are not rebuilt.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import java.util.Collections;
import java.util.List;

/** A native ad's assets: its headline and images. */
public abstract class NativeAd {
    private final CharSequence headline;
    private final List<Image> images;

    NativeAd(CharSequence headline, Drawable image) {
        this.headline = headline;
        this.images = Collections.singletonList(new Image(image));
    }

    public CharSequence getHeadline() {
        return headline;
    }

    public List<Image> getImages() {
        return images;
    }

    public static class Image {
        private final Drawable drawable;

        Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }
}
