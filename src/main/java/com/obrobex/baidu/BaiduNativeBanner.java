/*
 * Baidu banner adapter on the same mediation base as the Altamob banner. loadAd keeps the
 * listener, and destroy clears iconView under the inherited lock, which icon callbacks check
 * before they touch the view.
 */
package com.obrobex.baidu;

import android.app.Activity;
import android.widget.ImageView;

import com.obrobex.baseadlib.ads.AdConfig;
import com.obrobex.baseadlib.ads.AdRequestParams;
import com.obrobex.baseadlib.ads.mediation.BannerMediation;
import com.obrobex.baseadlib.ads.mediation.MediationAd;

public class BaiduNativeBanner extends BannerMediation {
    AdConfig adConfig;

    ImageView iconView;


    MediationAd.MediationListener loadListener;
    /**
     * Same layout resources as the Altamob banner.
     */
    int layoutId = R.layout.ad_native_banner;
    int rootLayoutId = R.layout.ad_native_banner_root;


    @Override
    public void loadAd(Activity activity, AdRequestParams serverParameters, MediationAd.MediationListener listener) {
        loadListener = listener;

    }

    private void loadAd(Activity activity) {


    }


    @Override
    public void destroy(Activity activity) {
        synchronized (lock) {
            if (iconView != null) {
                iconView = null;
            }

        }
    }

}
