// Stand-in for the ad mediation library's interstitial adapter base (not served; ad services are not rebuilt).
package com.obrobex.baseadlib.ads.mediation;

public abstract class InterstitialMediation extends MediationAd {
    /** Shows the loaded ad; false when none is ready. */
    public abstract boolean show();
}
