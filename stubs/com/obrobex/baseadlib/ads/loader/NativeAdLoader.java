// Stand-in for the ad mediation library's native-ad loader (not served; ad services are not rebuilt).
package com.obrobex.baseadlib.ads.loader;

import android.app.Activity;

import com.obrobex.baseadlib.ads.AdConfigList;

/** Starts loading the list's native configs when created. */
public class NativeAdLoader extends MediationLoader {
    public NativeAdLoader(Activity activity, AdConfigList configs) {
        super(activity, configs);
    }
}
