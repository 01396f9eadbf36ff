package com.obrobex.admob;

import android.app.Activity;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.obrobex.baseadlib.ads.mediation.MediationAd;

/**
 * Receives the app-install variant of a native ad for one native banner load. All three captured
 * references are final.
 */
class AdmobNativeBanner$1 implements NativeAppInstallAd.OnAppInstallAdLoadedListener {
    final AdmobNativeBanner val$nativeBanner;
    final Activity val$activity;
    final MediationAd.MediationListener val$listener;

    /**
     * Arguments come as nativeBanner, activity, listener, unlike the AdListener classes.
     */
    AdmobNativeBanner$1(AdmobNativeBanner nativeBanner, Activity activity, MediationAd.MediationListener listener) {
        val$nativeBanner = nativeBanner;
        val$activity = activity;
        val$listener = listener;
    }

    public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
        val$nativeBanner.onAdLoaded(val$activity, ad, val$listener);
    }
}
