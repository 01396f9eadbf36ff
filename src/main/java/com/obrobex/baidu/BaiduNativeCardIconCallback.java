package com.obrobex.baidu;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.obrobex.baseadlib.utils.ImageLoader;

class BaiduNativeCardIconCallback implements ImageLoader.ImageLoadListener {
    final BaiduNativeCard outer;
    final Activity activity;
    final View view;

    BaiduNativeCardIconCallback(BaiduNativeCard card, Activity activity, View view) {
        this.outer = card;
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onImageLoaded(Bitmap bitmap) {
        // Runs under the card's lock, so it cannot interleave with destroy(); a null mainImageView
        // means the card was destroyed and nothing is reported.
        synchronized (outer.lock) {
            if (outer.mainImageView != null) {
                outer.mainImageView.setImageBitmap(bitmap);
                if (outer.loadListener != null) {
                    // The load is reported only after the main image is set.
                    outer.loadListener.onAdLoad(this.activity, this.view);
                }
            }
        }
    }

    @Override
    public void onImageLoadFailed() {

    }
}
