// Stand-in for the ad mediation library's banner loader (not served; ad services are not rebuilt).
package com.obrobex.baseadlib.ads.loader;

import android.app.Activity;

import com.obrobex.baseadlib.ads.AdConfigList;

/** Starts loading the list's banner configs when created. */
public class BannerAdLoader extends MediationLoader {
    public BannerAdLoader(Activity activity, AdConfigList configs) {
        super(activity, configs);
    }
}
