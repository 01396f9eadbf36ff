// Stand-in for the ad mediation library, short name of its interstitial listener.
package com.obrobex.baseadlib.a.b;

import android.content.Context;
import android.view.View;

import com.obrobex.baseadlib.ads.AdError;
import com.obrobex.baseadlib.ads.listener.AdListener;

public abstract class b_2 implements AdListener {
    /** loaded */
    public abstract void a(Context context);

    /** closed */
    public abstract void b(Context context);

    /** failed */
    public abstract void a(Context context, com.obrobex.baseadlib.a.b_2 error);

    /** clicked */
    public abstract void c(Context context);

    @Override
    public void onAdLoad(Context context, View view) {
        a(context);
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
