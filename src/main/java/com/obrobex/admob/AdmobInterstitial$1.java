package com.obrobex.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.obrobex.baseadlib.ads.AdErrorMessage;
import com.obrobex.baseadlib.ads.mediation.MediationAd;

/**
 * AdListener tied to one interstitial load. The interstitial, its activity and the mediation
 * listener are final and set only here.
 */
class AdmobInterstitial$1 extends AdListener {
    final AdmobInterstitial val$interstitial;
    final Activity val$activity;
    final MediationAd.MediationListener val$listener;

    /**
     * Arguments come as interstitial, listener, activity, which is not the field order.
     */
    AdmobInterstitial$1(AdmobInterstitial interstitial, MediationAd.MediationListener listener, Activity activity) {
        val$interstitial = interstitial;
        val$listener = listener;
        val$activity = activity;
    }

    public void onAdLoaded() {
        val$listener.onAdLoad(val$activity, null);
    }

    public void onAdFailedToLoad(int errorCode) {
        val$listener.onAdLoadFailed(val$activity, new AdErrorMessage("AdmobInterstitial:onAdFailedToLoad errorCode:" + errorCode));
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
        val$listener.onAdClick(val$activity);
    }

    public void onAdClosed() {
        val$listener.onAdClosed(val$activity);
    }
}
