// Stand-in for the Google Mobile Ads SDK (old API), not served: ad services are not rebuilt.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

/** Loads one native test ad on the main thread after a network's delay: an app-install ad when asked for one, else a content ad. */
public class AdLoader {
    private final Context context;
    private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
    private NativeContentAd.OnContentAdLoadedListener contentListener;

    private AdLoader(Context context) {
        this.context = context;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (appInstallListener != null) {
                appInstallListener.onAppInstallAdLoaded(new NativeAppInstallAd(TestAds.HEADLINE, TestAds.image(context)));
            } else if (contentListener != null) {
                contentListener.onContentAdLoaded(new NativeContentAd(TestAds.HEADLINE, TestAds.image(context)));
            }
        }, TestAds.DELAY_MS);
    }

    public static class Builder {
        private final AdLoader loader;

        public Builder(Context context, String adUnitId) {
            loader = new AdLoader(context);
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            loader.appInstallListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            loader.contentListener = listener;
            return this;
        }

        /** Failures and clicks would go here; the test ad has neither. */
        public Builder withAdListener(AdListener listener) {
            return this;
        }

        public AdLoader build() {
            return loader;
        }
    }
}
