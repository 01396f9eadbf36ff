package com.obrobex.admob;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.obrobex.baseadlib.ads.AdRequestParams;
import com.obrobex.baseadlib.ads.mediation.BannerMediation;
import com.obrobex.baseadlib.ads.mediation.MediationAd;

/**
 * Native banner adapter for the AdMob network; the ad arrives through AdmobNativeBanner$1 (app-install)
 * or $2 (content), which hand it to onAdLoaded. Declares no anonymous class: those binary names are taken.
 */
public class AdmobNativeBanner extends BannerMediation {
    AdLoader adLoader;

    @Override
    public void loadAd(Activity activity, AdRequestParams params, MediationAd.MediationListener listener) {
        adLoader = new AdLoader.Builder(activity, "")
                .forAppInstallAd(new AdmobNativeBanner$1(this, activity, listener))
                .forContentAd(new AdmobNativeBanner$2(this, activity, listener))
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /** Shows the ad in the native banner layout and reports the view. */
    void onAdLoaded(Activity activity, NativeAd ad, MediationAd.MediationListener listener) {
        View view = LayoutInflater.from(activity).inflate(R.layout.ad_native_banner, null);
        ((TextView) view.findViewById(R.id.ad_title_textview)).setText(ad.getHeadline());
        ((ImageView) view.findViewById(R.id.ad_cover_imageview)).setImageDrawable(ad.getImages().get(0).getDrawable());
        listener.onAdLoad(activity, view);
    }

    @Override
    public void destroy(Activity activity) {
        adLoader = null;
    }
}
