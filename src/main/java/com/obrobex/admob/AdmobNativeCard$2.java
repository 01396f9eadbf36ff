package com.obrobex.admob;

import android.app.Activity;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.obrobex.baseadlib.ads.mediation.MediationAd;

/**
 * Receives the content variant of a native ad for the same native card, with its own final
 * references.
 */
class AdmobNativeCard$2 implements NativeContentAd.OnContentAdLoadedListener {
    final AdmobNativeCard val$nativeCard;
    final Activity val$activity;
    final MediationAd.MediationListener val$listener;

    /**
     * Arguments come as nativeCard, activity, listener.
     */
    AdmobNativeCard$2(AdmobNativeCard nativeCard, Activity activity, MediationAd.MediationListener listener) {
        val$nativeCard = nativeCard;
        val$activity = activity;
        val$listener = listener;
    }

    public void onContentAdLoaded(NativeContentAd ad) {
        val$nativeCard.onAdLoaded(val$activity, ad, val$listener);
    }
}
