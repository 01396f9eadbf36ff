package musicplayer.mp3player.s9musicapps.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import musicplayer.mp3player.s9musicapps.utils.Analytics;

/**
 * Lazily created singleton that holds at most one interstitial ad at a time.
 */
public class InterstitialAdManager {

    private InterstitialAdManager() {
        // prevent instantiation outside
    }

    public static InterstitialAdManager getInstance() {
        return Holder.instance;
    }

    /**
     * Holder idiom: the JVM builds the instance on the first getInstance call, and class
     * initialization makes this thread safe.
     */
    private static final class Holder {
        private static final InterstitialAdManager instance = new InterstitialAdManager();
    }

    private com.obrobex.baseadlib.a.a.b_2 interstitialAd;

    public void loadInterstitial(final Activity activity) {
        // The ad held so far is let go first, so its late callbacks can't release the new one.
        release(activity);

        com.obrobex.baseadlib.a.d configAdsListener = new com.obrobex.baseadlib.a.d(new com.obrobex.baseadlib.a.b.b_2() {
            @Override
            public void a(Context context) {
                Log.e("InterstitialAdManager", "Interstitial ad loaded");

            }

            @Override
            public void b(Context context) {
                Analytics.logEvent(context, "广告", "全屏", "关闭");
                // After this callback the ad is released and the field nulled, so showInterstitial
                // returns false until loadInterstitial runs again.
                release(activity);
            }

            @Override
            public void a(Context context, com.obrobex.baseadlib.a.b_2 error) {
                Log.e("InterstitialAdManager", "Interstitial ad failed");
                release(activity);
            }

            @Override
            public void c(Context context) {
                Log.e("InterstitialAdManager", "Interstitial ad clicked");
                Analytics.logEvent(context, "广告", "全屏", "广告点击");
            }
        });
        interstitialAd = new com.obrobex.baseadlib.a.a.b_2(activity, AdLoader.getInterstitialAds(activity, configAdsListener));
    }

    /**
     * Returns false when no ad is held or the check on it fails. Only a true result logs the
     * display event.
     */
    public boolean showInterstitial(Context context) {
        boolean shown = false;
        if (interstitialAd != null) {
            if (interstitialAd.b()) {
                Log.e("Splash", "show Interstitial ads");
                shown = interstitialAd.a();
                if (shown) {
                    Log.e("Splash", "show Interstitial ads success");
                    Analytics.logEvent(context, "广告", "全屏", "广告显示");
                }
            }
        }
        return shown;
    }

    /**
     * A second call finds null and does nothing.
     */
    public void release(Activity activity) {
        if (interstitialAd != null) {
            interstitialAd.a(activity);
            interstitialAd = null;
        }
    }

}
