// Stand-in for the ad mediation library's adapter contract (not served; ad services are not rebuilt).
package com.obrobex.baseadlib.ads.mediation;

import android.app.Activity;
import android.view.View;

import com.obrobex.baseadlib.ads.AdErrorMessage;
import com.obrobex.baseadlib.ads.AdRequestParams;

/**
 * A network adapter. The loader creates it by its class name, calls loadAd once and hears back
 * through the listener; lock orders an adapter's callbacks against destroy.
 */
public abstract class MediationAd {
    public final Object lock = new Object();

    public abstract void loadAd(Activity activity, AdRequestParams params, MediationListener listener);

    public void destroy(Activity activity) {
    }

    public interface MediationListener {
        void onAdLoad(Activity activity, View view);

        void onAdLoadFailed(Activity activity, AdErrorMessage error);

        void onAdClick(Activity activity);

        void onAdClosed(Activity activity);
    }
}
