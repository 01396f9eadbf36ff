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
import com.obrobex.baseadlib.ads.mediation.CardMediation;
import com.obrobex.baseadlib.ads.mediation.MediationAd;

/**
 * Native card adapter for the AdMob network; the ad arrives through AdmobNativeCard$1 (app-install) or
 * $2 (content), its failures and clicks through $3. Declares no anonymous class: those binary names are taken.
 */
public class AdmobNativeCard extends CardMediation {
    AdLoader adLoader;

    @Override
    public void loadAd(Activity activity, AdRequestParams params, MediationAd.MediationListener listener) {
        adLoader = new AdLoader.Builder(activity, "")
                .forAppInstallAd(new AdmobNativeCard$1(this, activity, listener))
                .forContentAd(new AdmobNativeCard$2(this, activity, listener))
                .withAdListener(new AdmobNativeCard$3(this, activity, listener))
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /** Shows the ad in the native card layout, its first image as the cover, and reports the view. */
    void onAdLoaded(Activity activity, NativeAd ad, MediationAd.MediationListener listener) {
        View view = LayoutInflater.from(activity).inflate(R.layout.ad_native_card, null);
        ((TextView) view.findViewById(R.id.ad_title_textview)).setText(ad.getHeadline());
        ((ImageView) view.findViewById(R.id.ad_cover_imageview)).setImageDrawable(ad.getImages().get(0).getDrawable());
        listener.onAdLoad(activity, view);
    }

    @Override
    public void destroy(Activity activity) {
        adLoader = null;
    }
}
