// Stand-in for the ad mediation library, short name of its native-ad listener (ads.listener.NativeAdListener).
package com.obrobex.baseadlib.a.b;

import android.content.Context;
import android.view.View;

import com.obrobex.baseadlib.ads.AdError;
import com.obrobex.baseadlib.ads.listener.NativeAdListener;

public abstract class d implements NativeAdListener {
    /** loaded */
    public abstract void a(Context context, View view);

    /** failed */
    public abstract void a(Context context, com.obrobex.baseadlib.a.b_2 error);

    /** clicked */
    public abstract void c(Context context);

    @Override
    public void onAdLoad(Context context, View view) {
        a(context, view);
    }

    @Override
    public void onAdLoadFailed(Context context, AdError error) {
        a(context, com.obrobex.baseadlib.a.b_2.from(error));
    }

    @Override
    public void onAdClick(Context context) {
        c(context);
    }
}
