// Stand-in for the ad mediation library's interstitial loader (not served; ad services are not rebuilt).
package com.obrobex.baseadlib.ads.loader;

import android.app.Activity;

import com.obrobex.baseadlib.ads.AdConfigList;
import com.obrobex.baseadlib.ads.listener.InterstitialAdListener;
import com.obrobex.baseadlib.ads.mediation.InterstitialMediation;

/** Loads the list's interstitial configs when created; the loaded ad is shown once. */
public class InterstitialAdLoader extends MediationLoader {
    public InterstitialAdLoader(Activity activity, AdConfigList configs) {
        super(activity, configs);
    }

    /** Whether an ad is loaded and not yet shown. */
    public boolean isLoaded() {
        return loaded && current instanceof InterstitialMediation;
    }

    /** Shows the loaded ad; true when it was shown. */
    public boolean show() {
        if (!isLoaded()) {
            return false;
        }
        loaded = false;
        return ((InterstitialMediation) current).show();
    }

    @Override
    protected void onClosed(Activity activity) {
        if (configs.getListener() instanceof InterstitialAdListener) {
            ((InterstitialAdListener) configs.getListener()).onAdClosed(activity);
        }
    }
}
