package com.obrobex.admob;

import android.app.Activity;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.obrobex.baseadlib.ads.mediation.MediationAd;

/**
 * Receives the content variant of a native ad for the same native banner, with its own final
 * references.
 */
class AdmobNativeBanner$2 implements NativeContentAd.OnContentAdLoadedListener {
    final AdmobNativeBanner val$nativeBanner;
    final Activity val$activity;
    final MediationAd.MediationListener val$listener;

    /**
     * Arguments come as nativeBanner, activity, listener.
     */
    AdmobNativeBanner$2(AdmobNativeBanner nativeBanner, Activity activity, MediationAd.MediationListener listener) {
        val$nativeBanner = nativeBanner;
        val$activity = activity;
        val$listener = listener;
    }

    public void onContentAdLoaded(NativeContentAd ad) {
        val$nativeBanner.onAdLoaded(val$activity, ad, val$listener);
    }
}
