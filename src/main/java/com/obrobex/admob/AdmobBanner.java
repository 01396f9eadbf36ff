package com.obrobex.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.obrobex.baseadlib.ads.AdConfig;
import com.obrobex.baseadlib.ads.AdRequestParams;
import com.obrobex.baseadlib.ads.mediation.BannerMediation;
import com.obrobex.baseadlib.ads.mediation.MediationAd;

/**
 * Banner adapter for the AdMob network within the mediation base; both loadAd and destroy take the
 * hosting activity.
 */
public class AdmobBanner extends BannerMediation {
    AdConfig adConfig;
    String adUnitId;
    boolean isLoaded;
    AdView adView;

    @Override
    public void loadAd(Activity activity, AdRequestParams adSize, MediationAd.MediationListener listener) {
        adView = new AdView(activity);
        adView.setAdListener(new AdmobBanner$1(this, listener, activity));
        adView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void destroy(Activity activity) {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }
}
