package com.obrobex.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.obrobex.baseadlib.ads.AdRequestParams;
import com.obrobex.baseadlib.ads.mediation.InterstitialMediation;
import com.obrobex.baseadlib.ads.mediation.MediationAd;

/**
 * Interstitial adapter for the AdMob network; its events arrive through AdmobInterstitial$1.
 * Declares no anonymous class: that binary name is taken by the file AdmobInterstitial$1.
 */
public class AdmobInterstitial extends InterstitialMediation {
    InterstitialAd interstitialAd;

    @Override
    public void loadAd(Activity activity, AdRequestParams params, MediationAd.MediationListener listener) {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdListener(new AdmobInterstitial$1(this, listener, activity));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public boolean show() {
        if (interstitialAd == null || !interstitialAd.isLoaded()) {
            return false;
        }
        interstitialAd.show();
        return true;
    }

    @Override
    public void destroy(Activity activity) {
        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
            interstitialAd = null;
        }
    }
}
