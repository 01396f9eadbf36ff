// Stand-in for the ad mediation library's image loader (not served; ad services are not rebuilt).
package com.obrobex.baseadlib.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Fetches nothing: an ad image at any address comes back, on the main thread, as a solid teal
 * placeholder; an empty address fails.
 */
public class ImageLoader {
    public interface ImageLoadListener {
        void onImageLoaded(Bitmap bitmap);

        void onImageLoadFailed();
    }

    public static void loadImage(final String url, final ImageLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(url)) {
                listener.onImageLoadFailed();
                return;
            }
            Bitmap bitmap = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xFF00897B);
            listener.onImageLoaded(bitmap);
        });
    }
}
