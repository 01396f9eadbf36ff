package com.obrobex.altamob;

import android.app.Activity;
import android.widget.ImageView;

import com.mobi.sdk.AD;
import com.obrobex.baseadlib.ads.AdConfig;
import com.obrobex.baseadlib.ads.AdRequestParams;
import com.obrobex.baseadlib.ads.mediation.BannerMediation;
import com.obrobex.baseadlib.ads.mediation.Mediation;

public class AltamobNativeBanner extends BannerMediation {
    AdConfig adLoader;

    ImageView iconView;


    Mediation.MediationListener loadListener;
    int layoutId = R.layout.ad_native_banner;
    int rootLayoutId = R.layout.ad_native_banner_root;


    @Override
    public void load(Activity activity, AdRequestParams serverParameters, Mediation.MediationListener listener) {
        loadListener = listener;

    }

    void onAdLoaded(Activity activity, AD ad) {

    }



    @Override
    public void destroy(Activity activity) {
        // Cleared under the same lock the icon callback takes, so an icon arriving after destroy
        // finds null and neither sets a bitmap nor reports a load.
        synchronized (lock) {
            if (iconView != null) {
                iconView = null;
            }

        }
    }


}
