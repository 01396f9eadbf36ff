// Stand-in for the ad mediation library's placement listener (not served; ad services are not rebuilt).
package com.obrobex.baseadlib.ads.listener;

import android.content.Context;
import android.view.View;

/** What a loader reports to the placement that owns the config list. */
public interface AdListener {
    /** An ad loaded; view is the ad's view, null for an ad without one (an interstitial). */
    void onAdLoad(Context context, View view);

    /** No config in the list delivered an ad. */
    void onAdLoadFailed(Context context, com.obrobex.baseadlib.ads.AdError error);

    void onAdClick(Context context);
}
