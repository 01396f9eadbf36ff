/*
 * Loads a native AdMob ad, in app-install or content form, inflates it into the native banner
 * layout and reports the finished view to the mediation listener. loadAd builds an AdLoader
 * registered for both formats. Whichever format arrives, its listener calls back into onAdLoaded
 * with the activity and listener captured at load time. The loader stays in a field until destroy
 * drops it.
 */
package com.obrobex.admob;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.obrobex.baseadlib.ads.AdRequestParams;
import com.obrobex.baseadlib.ads.mediation.BannerMediation;
import com.obrobex.baseadlib.ads.mediation.MediationAd;

/**
 * Native banner adapter for the AdMob network; the ad arrives through AppInstallListener (app-install)
 * or ContentListener (content), which hand it to onAdLoaded.
 */
public class AdmobNativeBanner extends BannerMediation {
    /**
     * Set by each loadAd, which replaces any earlier loader, and cleared by destroy.
     */
    AdLoader adLoader;

    @Override
    public void loadAd(Activity activity, AdRequestParams params, MediationAd.MediationListener listener) {
        // Both formats are registered, so either kind may fill the request. Each listener captures
        // this call's activity and listener, so the ad is reported to the caller that asked for
        // it.
        adLoader = new AdLoader.Builder(activity, "")
                .forAppInstallAd(new AppInstallListener(this, activity, listener))
                .forContentAd(new ContentListener(this, activity, listener))
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /** Shows the ad in the native banner layout and reports the view. */
    void onAdLoaded(Activity activity, NativeAd ad, MediationAd.MediationListener listener) {
        // Inflated without a parent, so the listener gets a bare view to attach wherever it needs.
        View view = LayoutInflater.from(activity).inflate(R.layout.ad_native_banner, null);
        ((TextView) view.findViewById(R.id.ad_title_textview)).setText(ad.getHeadline());
        ((ImageView) view.findViewById(R.id.ad_cover_imageview)).setImageDrawable(ad.getImages().get(0).getDrawable());
        listener.onAdLoad(activity, view);
    }

    @Override
    public void destroy(Activity activity) {
        // Only clears the reference; nothing else is torn down here.
        adLoader = null;
    }

    /**
     * Forwards an app-install ad to the adapter's onAdLoaded, with the activity and listener of
     * the loadAd call that created it.
     */
    static class AppInstallListener implements NativeAppInstallAd.OnAppInstallAdLoadedListener {
        final AdmobNativeBanner nativeBanner;
        final Activity activity;
        final MediationAd.MediationListener listener;

        AppInstallListener(AdmobNativeBanner nativeBanner, Activity activity, MediationAd.MediationListener listener) {
            this.nativeBanner = nativeBanner;
            this.activity = activity;
            this.listener = listener;
        }

        public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
            nativeBanner.onAdLoaded(activity, ad, listener);
        }
    }

    /**
     * Same routing as AppInstallListener, for the content format.
     */
    static class ContentListener implements NativeContentAd.OnContentAdLoadedListener {
        final AdmobNativeBanner nativeBanner;
        final Activity activity;
        final MediationAd.MediationListener listener;

        ContentListener(AdmobNativeBanner nativeBanner, Activity activity, MediationAd.MediationListener listener) {
            this.nativeBanner = nativeBanner;
            this.activity = activity;
            this.listener = listener;
        }

        public void onContentAdLoaded(NativeContentAd ad) {
            nativeBanner.onAdLoaded(activity, ad, listener);
        }
    }
}
