/*
 * Completes a Baidu card load when its image arrives. Under card.lock, if mainImageView is still
 * set, the bitmap goes into it and the card's stored listener receives the whole view.
 */
package com.obrobex.baidu;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.obrobex.baseadlib.utils.ImageLoader;

class BaiduNativeCardIconCallback implements ImageLoader.ImageLoadListener {
    final BaiduNativeCard card;
    final Activity activity;
    final View view;

    BaiduNativeCardIconCallback(BaiduNativeCard card, Activity activity, View view) {
        this.card = card;
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onImageLoaded(Bitmap bitmap) {
        synchronized (card.lock) {
            // This is null after destroy, so a late image reports nothing.
            if (card.mainImageView != null) {
                card.mainImageView.setImageBitmap(bitmap);
                if (card.loadListener != null) {
                    // Uses card.loadListener, the one from the latest loadAd, rather than a
                    // captured listener.
                    card.loadListener.onAdLoad(this.activity, this.view);
                }
            }
        }
    }

    @Override
    public void onImageLoadFailed() {

    }
}
