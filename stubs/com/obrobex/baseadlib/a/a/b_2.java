// Stand-in for the ad mediation library, short name of its interstitial loader.
package com.obrobex.baseadlib.a.a;

import android.app.Activity;

import com.obrobex.baseadlib.ads.AdConfigList;
import com.obrobex.baseadlib.ads.loader.MediationLoader;
import com.obrobex.baseadlib.ads.mediation.InterstitialMediation;

/** Loads the list's interstitial configs when created; the loaded ad is shown once. */
public class b_2 extends MediationLoader {
    public b_2(Activity activity, AdConfigList configs) {
        super(activity, configs);
    }

    /** Whether an ad is loaded and not yet shown. */
    public boolean b() {
        return loaded && current instanceof InterstitialMediation;
    }

    /** Shows the loaded ad; true when it was shown. */
    public boolean a() {
        if (!b()) {
            return false;
        }
        loaded = false;
        return ((InterstitialMediation) current).show();
    }

    /** destroy */
    public void a(Activity activity) {
        destroy(activity);
    }

    @Override
    protected void onClosed(Activity activity) {
        if (configs.getListener() instanceof com.obrobex.baseadlib.a.b.b_2) {
            ((com.obrobex.baseadlib.a.b.b_2) configs.getListener()).b(activity);
        }
    }
}
