/*
 * Loads a native AdMob ad, in app-install or content form, inflates it into the native card layout
 * and reports the view to the mediation listener. loadAd builds one AdLoader with three callbacks
 * that all capture the same activity and listener. The two format listeners send a loaded ad to
 * onAdLoaded. CardListener turns load failures into an error message and turns leaving the app
 * into a click. The loader stays in a field from loadAd until destroy.
 */
package com.obrobex.admob;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.obrobex.baseadlib.ads.AdErrorMessage;
import com.obrobex.baseadlib.ads.AdRequestParams;
import com.obrobex.baseadlib.ads.mediation.CardMediation;
import com.obrobex.baseadlib.ads.mediation.MediationAd;

/**
 * Native card adapter for the AdMob network; the ad arrives through AppInstallListener (app-install) or
 * ContentListener (content), its failures and clicks through CardListener.
 */
public class AdmobNativeCard extends CardMediation {
    AdLoader adLoader;

    @Override
    public void loadAd(Activity activity, AdRequestParams params, MediationAd.MediationListener listener) {
        // CardListener is attached as the loader's AdListener, so failures and clicks reach the
        // same mediation listener as the loaded ad.
        adLoader = new AdLoader.Builder(activity, "")
                .forAppInstallAd(new AppInstallListener(this, activity, listener))
                .forContentAd(new ContentListener(this, activity, listener))
                .withAdListener(new CardListener(this, activity, listener))
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /** Shows the ad in the native card layout, its first image as the cover, and reports the view. */
    void onAdLoaded(Activity activity, NativeAd ad, MediationAd.MediationListener listener) {
        // Inflated without a parent; the listener attaches the returned view itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.ad_native_card, null);
        ((TextView) view.findViewById(R.id.ad_title_textview)).setText(ad.getHeadline());
        ((ImageView) view.findViewById(R.id.ad_cover_imageview)).setImageDrawable(ad.getImages().get(0).getDrawable());
        listener.onAdLoad(activity, view);
    }

    @Override
    public void destroy(Activity activity) {
        // Only clears the reference; nothing else is released here.
        adLoader = null;
    }

    /**
     * Routes an app-install ad into onAdLoaded, carrying the activity and listener of the loadAd
     * call that created it.
     */
    static class AppInstallListener implements NativeAppInstallAd.OnAppInstallAdLoadedListener {
        final AdmobNativeCard nativeCard;
        final Activity activity;
        final MediationAd.MediationListener listener;

        AppInstallListener(AdmobNativeCard nativeCard, Activity activity, MediationAd.MediationListener listener) {
            this.nativeCard = nativeCard;
            this.activity = activity;
            this.listener = listener;
        }

        public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
            nativeCard.onAdLoaded(activity, ad, listener);
        }
    }

    /**
     * Same routing as AppInstallListener, for content ads.
     */
    static class ContentListener implements NativeContentAd.OnContentAdLoadedListener {
        final AdmobNativeCard nativeCard;
        final Activity activity;
        final MediationAd.MediationListener listener;

        ContentListener(AdmobNativeCard nativeCard, Activity activity, MediationAd.MediationListener listener) {
            this.nativeCard = nativeCard;
            this.activity = activity;
            this.listener = listener;
        }

        public void onContentAdLoaded(NativeContentAd ad) {
            nativeCard.onAdLoaded(activity, ad, listener);
        }
    }

    /**
     * Maps the loader's lifecycle events onto mediation events. A successful load is reported by
     * the format listeners instead, so several callbacks here are left empty.
     */
    static class CardListener extends AdListener {
        final AdmobNativeCard nativeCard;
        final Activity activity;
        final MediationAd.MediationListener listener;

        CardListener(AdmobNativeCard nativeCard, Activity activity, MediationAd.MediationListener listener) {
            this.nativeCard = nativeCard;
            this.activity = activity;
            this.listener = listener;
        }

        public void onAdFailedToLoad(int errorCode) {
            // The numeric code is placed in the message text; for example, code 3 gives
            // "AdmobNativeCard:onAdFailedToLoad errorCode:3".
            listener.onAdLoadFailed(activity, new AdErrorMessage("AdmobNativeCard:onAdFailedToLoad errorCode:" + errorCode));
        }

        /**
         * Empty because the view is reported through onAdLoaded of the adapter, via the format
         * listeners.
         */
        public void onAdLoaded() {
        }

        public void onAdOpened() {
        }

        public void onAdClosed() {
        }

        /**
         * The user leaving the app, as after tapping the ad, is counted as a click.
         */
        public void onAdLeftApplication() {
            listener.onAdClick(activity);
        }
    }
}
