/*
 * Holds the banner, the activity and the load listener of one Baidu banner request; all three are
 * final and set only in the constructor.
 */
package com.obrobex.baidu;

import android.app.Activity;

import com.obrobex.baseadlib.ads.mediation.MediationAd;

class BaiduNativeBannerCallback {
    final BaiduNativeBanner banner;
    final Activity activity;
    final MediationAd.MediationListener loadListener;


    BaiduNativeBannerCallback(BaiduNativeBanner banner, Activity activity, MediationAd.MediationListener listener) {
        this.banner = banner;
        this.activity = activity;
        this.loadListener = listener;
    }
}
