package com.obrobex.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.obrobex.baseadlib.ads.AdErrorMessage;
import com.obrobex.baseadlib.ads.mediation.MediationAd;

/**
 * AdListener for the native card's load and interaction events, separate from the two content-type
 * callbacks.
 */
class AdmobNativeCard$3 extends AdListener {
    final AdmobNativeCard val$nativeCard;
    final Activity val$activity;
    final MediationAd.MediationListener val$listener;

    /**
     * Arguments come as nativeCard, activity, listener, unlike the banner and interstitial
     * AdListeners.
     */
    AdmobNativeCard$3(AdmobNativeCard nativeCard, Activity activity, MediationAd.MediationListener listener) {
        val$nativeCard = nativeCard;
        val$activity = activity;
        val$listener = listener;
    }

    public void onAdFailedToLoad(int errorCode) {
        val$listener.onAdLoadFailed(val$activity, new AdErrorMessage("AdmobNativeCard:onAdFailedToLoad errorCode:" + errorCode));
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
        val$listener.onAdClick(val$activity);
    }
}
