// Stand-in for the Google Mobile Ads SDK (old API), not served: ad services are not rebuilt.
package com.google.android.gms.ads;

/** Ad events; every method is a no-op to override. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
