/*
 * Forwards the Altamob SDK events of one banner load. Each event is logged, the first ad of a
 * loaded list goes to banner.onAdLoaded, and errors and clicks go to the mediation listener
 * captured when the load started.
 */
package com.obrobex.altamob;

import android.app.Activity;

import com.mobi.sdk.AD;
import com.mobi.sdk.ADError;
import com.mobi.sdk.ADListener;
import com.obrobex.baseadlib.ads.AdErrorMessage;
import com.obrobex.baseadlib.ads.mediation.MediationAd;
import com.obrobex.baseadlib.log.AdLog;

import java.util.List;

class AltamobNativeBannerAdListener implements ADListener {
    final AltamobNativeBanner banner;
    final Activity activity;
    /**
     * Captured at load time, apart from banner.loadListener, which a later loadAd replaces.
     */
    final MediationAd.MediationListener loadListener;

    AltamobNativeBannerAdListener(AltamobNativeBanner banner, Activity activity, MediationAd.MediationListener listener) {
        this.banner = banner;
        this.activity = activity;
        this.loadListener = listener;
    }

    @Override
    public void onLoaded(List<AD> list, String s) {
        AdLog.getInstance().log(this.activity, "AltamobNativeBanner:onLoaded");
        // With a null or empty list only the log line is written and nothing further is called.
        if (list != null && !list.isEmpty()) {
            this.banner.onAdLoaded(this.activity, list.get(0));
        }
    }

    @Override
    public void onError(ADError e, String s) {
        // The same text is used for the log line and for the error message, with the code and
        // message joined by "#".
        AdLog.getInstance().log(this.activity, "AltamobNativeBanner:onError errorCode:" + e.errorCode + "#" + e.getMessage());
        if (this.loadListener != null) {
            this.loadListener.onAdLoadFailed(this.activity, new AdErrorMessage("AltamobNativeBanner:onError errorCode:" + e.errorCode + "#" + e.getMessage()));
        }
    }

    @Override
    public void onClick(AD ad, String s) {
        AdLog.getInstance().log(this.activity, "AltamobNativeBanner:onClick");
        if (this.loadListener != null) {
            // Clicks are reported with the activity that started the load.
            this.loadListener.onAdClick(this.activity);
        }
    }

    @Override
    public void onShowed(AD ad, String s) {
        // Only logged; no listener is told.
        AdLog.getInstance().log(this.activity, "AltamobNativeBanner:onShowed");
    }
}
