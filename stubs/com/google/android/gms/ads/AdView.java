// Stand-in for the Google Mobile Ads SDK (old API), not served: ad services are not rebuilt.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/** A banner view; loadAd fills it with the test ad on the main thread after a network's delay, then reports it loaded. */
public class AdView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        handler.postDelayed(() -> {
            removeAllViews();
            addView(TestAds.view(getContext()));
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        }, TestAds.DELAY_MS);
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        adListener = null;
        removeAllViews();
    }
}
