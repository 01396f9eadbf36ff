/*
 * Wraps an AdMob banner for the mediation layer. loadAd creates an AdView, attaches a
 * BannerListener and requests an ad. The listener then passes load, failure and leave-app events
 * back to the caller's MediationListener, reading and writing this banner's adView and isLoaded
 * fields.
 */
package com.obrobex.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.obrobex.baseadlib.ads.AdConfig;
import com.obrobex.baseadlib.ads.AdErrorMessage;
import com.obrobex.baseadlib.ads.AdRequestParams;
import com.obrobex.baseadlib.ads.mediation.BannerMediation;
import com.obrobex.baseadlib.ads.mediation.MediationAd;

public class AdmobBanner extends BannerMediation {
    AdConfig adConfig;
    String adUnitId;
    boolean isLoaded;
    AdView adView;

    @Override
    public void loadAd(Activity activity, AdRequestParams params, MediationAd.MediationListener listener) {
        adView = new AdView(activity);
        // The listener is attached before loadAd so that no callback is missed.
        adView.setAdListener(new BannerListener(this, listener, activity));
        adView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void destroy(Activity activity) {
        if (adView != null) {
            adView.destroy();
            // Nulling the field makes a second destroy call do nothing, and a later onAdLoaded
            // would pass null.
            adView = null;
        }
    }

    static class BannerListener extends AdListener {
        final AdmobBanner banner;
        final Activity activity;
        final MediationAd.MediationListener listener;

        BannerListener(AdmobBanner banner, MediationAd.MediationListener listener, Activity activity) {
            this.banner = banner;
            this.listener = listener;
            this.activity = activity;
        }

        public void onAdLoaded() {
            // Set before notifying, so the listener already sees the banner as loaded.
            banner.isLoaded = true;
            listener.onAdLoad(activity, banner.adView);
        }

        public void onAdFailedToLoad(int errorCode) {
            // For example, error code 3 gives "AdmobBanner:onAdFailedToLoad errorCode:3".
            listener.onAdLoadFailed(activity, new AdErrorMessage("AdmobBanner:onAdFailedToLoad errorCode:" + errorCode));
        }

        public void onAdOpened() {
        }

        public void onAdClosed() {
        }

        /**
         * Leaving the app is the only event reported as a click; opens and closes are ignored.
         */
        public void onAdLeftApplication() {
            listener.onAdClick(activity);
        }
    }
}
