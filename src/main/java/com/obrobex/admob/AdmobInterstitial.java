/*
 * Wraps one AdMob interstitial per load for the mediation layer. loadAd builds a fresh ad whose
 * listener relays load, failure, click and close events to the mediation listener, and show
 * displays the ad only once it has loaded. After destroy has detached the listener and dropped the
 * ad, show returns false.
 */
package com.obrobex.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.obrobex.baseadlib.ads.AdErrorMessage;
import com.obrobex.baseadlib.ads.AdRequestParams;
import com.obrobex.baseadlib.ads.mediation.InterstitialMediation;
import com.obrobex.baseadlib.ads.mediation.MediationAd;

/**
 * Interstitial adapter for the AdMob network; its events arrive through InterstitialListener.
 */
public class AdmobInterstitial extends InterstitialMediation {
    /**
     * Replaced on every loadAd; null before the first load and after destroy.
     */
    InterstitialAd interstitialAd;

    @Override
    public void loadAd(Activity activity, AdRequestParams params, MediationAd.MediationListener listener) {
        interstitialAd = new InterstitialAd(activity);
        // Each load gets its own listener, which captures that load's activity and mediation
        // listener.
        interstitialAd.setAdListener(new InterstitialListener(this, listener, activity));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public boolean show() {
        // False when nothing was loaded, the load is still pending or has failed, or destroy ran.
        if (interstitialAd == null || !interstitialAd.isLoaded()) {
            return false;
        }
        interstitialAd.show();
        return true;
    }

    @Override
    public void destroy(Activity activity) {
        if (interstitialAd != null) {
            // Detaching the listener keeps late events of this ad from reaching the mediation
            // listener.
            interstitialAd.setAdListener(null);
            interstitialAd = null;
        }
    }

    /**
     * AdListener tied to one interstitial load. The interstitial, its activity and the mediation
     * listener are final and set only here.
     */
    static class InterstitialListener extends AdListener {
        final AdmobInterstitial interstitial;
        final Activity activity;
        final MediationAd.MediationListener listener;

        InterstitialListener(AdmobInterstitial interstitial, MediationAd.MediationListener listener, Activity activity) {
            this.interstitial = interstitial;
            this.listener = listener;
            this.activity = activity;
        }

        public void onAdLoaded() {
            // The view is null because this ad is displayed by show() and is not handed back as a
            // view.
            listener.onAdLoad(activity, null);
        }

        public void onAdFailedToLoad(int errorCode) {
            listener.onAdLoadFailed(activity, new AdErrorMessage("AdmobInterstitial:onAdFailedToLoad errorCode:" + errorCode));
        }

        public void onAdOpened() {
        }

        public void onAdLeftApplication() {
            // Leaving the app is what gets reported as the click.
            listener.onAdClick(activity);
        }

        public void onAdClosed() {
            listener.onAdClosed(activity);
        }
    }
}
