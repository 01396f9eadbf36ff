// Stand-in for the ad mediation library's interstitial listener (not served; ad services are not rebuilt).
package com.obrobex.baseadlib.ads.listener;

import android.content.Context;
import android.view.View;

/** An interstitial has no view: its load is reported without one, and its close is reported too. */
public abstract class InterstitialAdListener implements AdListener {
    public abstract void onAdLoaded(Context context);

    public abstract void onAdClosed(Context context);

    @Override
    public void onAdLoad(Context context, View view) {
        onAdLoaded(context);
    }
}
