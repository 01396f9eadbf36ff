package com.obrobex.admob;

import android.app.Activity;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.obrobex.baseadlib.ads.mediation.MediationAd;

/**
 * Receives the app-install variant of a native ad for one native card load. All three captured
 * references are final.
 */
class AdmobNativeCard$1 implements NativeAppInstallAd.OnAppInstallAdLoadedListener {
    final AdmobNativeCard val$nativeCard;
    final Activity val$activity;
    final MediationAd.MediationListener val$listener;

    /**
     * Arguments come as nativeCard, activity, listener.
     */
    AdmobNativeCard$1(AdmobNativeCard nativeCard, Activity activity, MediationAd.MediationListener listener) {
        val$nativeCard = nativeCard;
        val$activity = activity;
        val$listener = listener;
    }

    public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
        val$nativeCard.onAdLoaded(val$activity, ad, val$listener);
    }
}
