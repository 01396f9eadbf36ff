/*
 * Finishes a banner load once ImageLoader returns the icon: it either sets the bitmap or hides the
 * icon, then reports the whole inflated view through the banner's listener. Both paths run under
 * banner.lock and do nothing when iconView is null, as it is after destroy.
 */
package com.obrobex.altamob;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.obrobex.baseadlib.utils.ImageLoader;

class AltamobNativeBannerIconCallback implements ImageLoader.ImageLoadListener {
    final AltamobNativeBanner banner;
    final Activity activity;
    /**
     * The root view inflated in onAdLoaded, which is what gets reported, not the icon alone.
     */
    final View view;

    AltamobNativeBannerIconCallback(AltamobNativeBanner banner, Activity activity, View view) {
        this.banner = banner;
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onImageLoaded(Bitmap bitmap) {
        synchronized (banner.lock) {
            if (banner.iconView != null) {
                banner.iconView.setImageBitmap(bitmap);
                if (banner.loadListener != null) {
                    // Reports through banner.loadListener, the listener from the most recent
                    // loadAd.
                    banner.loadListener.onAdLoad(this.activity, this.view);
                }
            }
        }
    }

    @Override
    public void onImageLoadFailed() {
        synchronized (banner.lock) {
            if (banner.iconView != null) {
                // On failure the icon is hidden and the ad is reported without it.
                banner.iconView.setVisibility(View.GONE);
                if (banner.loadListener != null) {
                    banner.loadListener.onAdLoad(this.activity, this.view);
                }
            }
        }
    }
}
