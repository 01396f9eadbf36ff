/*
 * Image-load listener for a Baidu banner that keeps the banner, the activity and two views given
 * when it is built.
 */
package com.obrobex.baidu;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.obrobex.baseadlib.utils.ImageLoader;

class BaiduNativeBannerIconCallback implements ImageLoader.ImageLoadListener {
    final BaiduNativeBanner banner;
    final View view;
    final Activity activity;
    final View otherView;

    /**
     * The second view argument is stored as otherView, and it comes after the activity in the
     * argument order.
     */
    BaiduNativeBannerIconCallback(BaiduNativeBanner banner, View view, Activity activity, View view1) {
        this.banner = banner;
        this.view = view;
        this.activity = activity;
        this.otherView = view1;
    }

    @Override
    public void onImageLoaded(Bitmap bitmap) {

    }

    @Override
    public void onImageLoadFailed() {

    }
}
