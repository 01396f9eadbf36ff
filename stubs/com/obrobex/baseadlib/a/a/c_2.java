// Stand-in for the ad mediation library, short name of its native-ad loader (ads.loader.NativeAdLoader).
package com.obrobex.baseadlib.a.a;

import android.app.Activity;

import com.obrobex.baseadlib.ads.AdConfigList;
import com.obrobex.baseadlib.ads.loader.NativeAdLoader;

public class c_2 extends NativeAdLoader {
    public c_2(Activity activity, AdConfigList configs) {
        super(activity, configs);
    }

    /** destroy */
    public void a(Activity activity) {
        destroy(activity);
    }
}
