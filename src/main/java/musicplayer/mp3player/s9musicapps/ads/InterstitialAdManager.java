/*
 * Shared holder for one interstitial ad. loadInterstitial drops any held ad and starts a new
 * loader whose callbacks log analytics, showInterstitial displays the ad only once it reports
 * loaded, and release destroys it. Closing the ad or a failed load releases it, so after either
 * event showInterstitial returns false until loadInterstitial is called again. The callbacks keep
 * the activity passed to loadInterstitial and use it to destroy the loader.
 */
package musicplayer.mp3player.s9musicapps.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.obrobex.baseadlib.ads.AdConfigList;
import com.obrobex.baseadlib.ads.AdError;
import com.obrobex.baseadlib.ads.listener.InterstitialAdListener;
import com.obrobex.baseadlib.ads.loader.InterstitialAdLoader;

import musicplayer.mp3player.s9musicapps.utils.Analytics;

public class InterstitialAdManager {

    private InterstitialAdManager() {
        // prevent instantiation outside
    }

    /**
     * Holder idiom: the instance is created when Holder is first loaded, which the JVM does once
     * and thread-safely.
     */
    public static InterstitialAdManager getInstance() {
        return Holder.instance;
    }

    private static final class Holder {
        private static final InterstitialAdManager instance = new InterstitialAdManager();
    }

    /**
     * The only ad held; null before the first load and after release.
     */
    private InterstitialAdLoader interstitialAd;

    public void loadInterstitial(final Activity activity) {
        // The ad held so far is let go first, so its late callbacks can't release the new one.
        release(activity);

        AdConfigList configAdsListener = new AdConfigList(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Context context) {
                Log.e("InterstitialAdManager", "Interstitial ad loaded");

            }

            @Override
            public void onAdClosed(Context context) {
                Analytics.logEvent(context, "广告", "全屏", "关闭");
                // A closed ad isn't shown again, so it is destroyed with the activity captured at
                // load time.
                release(activity);
            }

            @Override
            public void onAdLoadFailed(Context context, AdError error) {
                Log.e("InterstitialAdManager", "Interstitial ad failed");
                release(activity);
            }

            @Override
            public void onAdClick(Context context) {
                Log.e("InterstitialAdManager", "Interstitial ad clicked");
                Analytics.logEvent(context, "广告", "全屏", "广告点击");
            }
        });
        // Loading starts with the ad sources from AdLoader; until it reports loaded,
        // showInterstitial returns false.
        interstitialAd = new InterstitialAdLoader(activity, AdLoader.getInterstitialAds(activity, configAdsListener));
    }

    /**
     * Returns true only when an ad is held, reports loaded and its show call succeeds; the shown
     * event is logged only in that case.
     */
    public boolean showInterstitial(Context context) {
        boolean shown = false;
        if (interstitialAd != null) {
            if (interstitialAd.isLoaded()) {
                Log.e("Splash", "show Interstitial ads");
                shown = interstitialAd.show();
                if (shown) {
                    Log.e("Splash", "show Interstitial ads success");
                    Analytics.logEvent(context, "广告", "全屏", "广告显示");
                }
            }
        }
        return shown;
    }

    /**
     * Destroys the loader and nulls the field; with nothing held the call does nothing.
     */
    public void release(Activity activity) {
        if (interstitialAd != null) {
            interstitialAd.destroy(activity);
            interstitialAd = null;
        }
    }

}
