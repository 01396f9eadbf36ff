package com.obrobex.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.obrobex.baseadlib.ads.AdErrorMessage;
import com.obrobex.baseadlib.ads.mediation.MediationAd;

/**
 * AdListener tied to one banner load. The banner, activity and listener are final, so they are
 * fixed for this listener's lifetime.
 */
class AdmobBanner$1 extends AdListener {
    final AdmobBanner val$banner;
    final Activity val$activity;
    final MediationAd.MediationListener val$listener;

    /**
     * Arguments come as banner, listener, activity, which is not the field order.
     */
    AdmobBanner$1(AdmobBanner banner, MediationAd.MediationListener listener, Activity activity) {
        val$banner = banner;
        val$listener = listener;
        val$activity = activity;
    }

    public void onAdLoaded() {
        val$banner.isLoaded = true;
        val$listener.onAdLoad(val$activity, val$banner.adView);
    }

    public void onAdFailedToLoad(int errorCode) {
        val$listener.onAdLoadFailed(val$activity, new AdErrorMessage("AdmobBanner:onAdFailedToLoad errorCode:" + errorCode));
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
        val$listener.onAdClick(val$activity);
    }
}
