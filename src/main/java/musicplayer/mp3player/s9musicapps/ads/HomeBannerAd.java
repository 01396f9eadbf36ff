/*
 * Rotates a home-screen banner between a main and a backup BannerAdLoader. prepareMain starts the
 * first loader, and prepareBackup may start a second one once 30 s have passed since the last
 * load. showMain swaps in the backup after more than 30 s since the last show. Unlike the album
 * banner, a loaded view sends HOME_BANNER on AnalyticsHub.bannerReadyEvents at once, with no cover
 * processing and no height change on show. destroy releases both loaders and clears the singleton.
 */
package musicplayer.mp3player.s9musicapps.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.afollestad.appthemeengine.util.TintHelper;
import com.obrobex.baseadlib.ads.AdConfigList;
import com.obrobex.baseadlib.ads.AdError;
import com.obrobex.baseadlib.ads.listener.BannerAdListener;
import com.obrobex.baseadlib.ads.loader.BannerAdLoader;

import musicplayer.mp3player.s9musicapps.R;
import musicplayer.mp3player.s9musicapps.utils.AnalyticsHub;
import musicplayer.mp3player.s9musicapps.utils.MusicUtils;

public class HomeBannerAd {
    private static HomeBannerAd instance;
    private BannerAdLoader mainLoader, backupLoader;
    private View mainView, backupView;
    private boolean shown;
    /**
     * Both hold System.currentTimeMillis values: lastLoadTime gates prepareBackup and lastShowTime
     * gates the swap in showMain.
     */
    private long lastLoadTime, lastShowTime;

    public static synchronized HomeBannerAd getInstance() {
        if (instance == null) {
            instance = new HomeBannerAd();
        }
        return instance;
    }

    public synchronized void prepareMain(final Activity activity) {
        // Only the first call with an activity builds a loader; later calls do nothing until
        // destroy clears mainLoader.
        if (mainLoader == null && activity != null) {
            BannerAdListener adEventListener = new BannerAdListener() {
                @Override
                public void onAdLoadFailed(Context context, AdError adError) {
                }

                @Override
                public void onAdLoad(Context context, View view) {
                    if (view != null) {
                        mainView = view;
                        // Sent as soon as the view exists, so showMain can place it from then on.
                        AnalyticsHub.bannerReadyEvents.onNext(BannerSlot.HOME_BANNER);
                    }
                }

                @Override
                public void onAdClick(Context context) {
                }
            };
            AdConfigList adList = new AdConfigList(adEventListener);
            mainLoader = new BannerAdLoader(activity,
                    AdLoader.getBannerAds(activity, adList));
            lastLoadTime = System.currentTimeMillis();
        }
    }

    public synchronized void prepareBackup(final Activity activity) {
        // refresh in this screen after 30s
        if (activity != null && mainLoader != null && backupView == null
                && System.currentTimeMillis() - lastLoadTime >= 30 * 1000L) {
            // Reached only with a main loader, no waiting backup view, and at least 30 000 ms
            // since the last load.
            BannerAdListener adEventListener = new BannerAdListener() {
                @Override
                public void onAdLoadFailed(Context context, AdError adError) {
                }

                @Override
                public void onAdLoad(Context context, View view) {
                    if (view != null) {
                        backupView = view;
                        AnalyticsHub.bannerReadyEvents.onNext(BannerSlot.HOME_BANNER);
                    }
                }

                @Override
                public void onAdClick(Context context) {
                }
            };
            AdConfigList adList = new AdConfigList(adEventListener);
            // A backup that failed or is still loading is let go before the new one starts.
            if (backupLoader != null) {
                backupLoader.destroy(activity);
            }
            backupLoader = new BannerAdLoader(activity,
                    AdLoader.getBannerAds(activity, adList));
            // Restarts the 30 s wait before another backup may load.
            lastLoadTime = System.currentTimeMillis();
        }
    }

    public boolean showMain(final Activity activity, final ViewGroup adLayout) {
        try {
            if (mainView != null) {
                ViewGroup parent = (ViewGroup) mainView.getParent();
                // Clears every child of the old parent so mainView can be added to adLayout; a
                // view that still has a parent cannot be added elsewhere.
                if (parent != null) parent.removeAllViews();
            }
            // While lastShowTime is still 0, a ready backup is swapped in on the first call. Later
            // swaps need more than 30 000 ms since the last show.
            if (System.currentTimeMillis() - lastShowTime > 30 * 1000L && backupView != null) {
                // 旧view，释放资源
                if (mainLoader != null) {
                    mainLoader.destroy(activity);
                    mainLoader = null;
                }
                // 替换为backup的loader和view
                mainLoader = backupLoader;
                backupLoader = null;
                mainView = backupView;
                backupView = null;
                lastShowTime = System.currentTimeMillis();
            }
            if (mainView != null) {
                // Stamped here only on the very first show; after that, lastShowTime moves only on
                // a swap.
                if (!shown) {
                    lastShowTime = System.currentTimeMillis();
                }
                shown = true;
                adLayout.removeAllViews();
                ImageView imageView = mainView.findViewById(R.id.ad_sign);
                TintHelper.setTint(imageView, MusicUtils.getTintColor(mainView.getContext()));
                adLayout.addView(mainView);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // False when no view has loaded yet or an exception was caught.
        return false;
    }

    public boolean hasMainView() {
        return mainView != null;
    }

    /**
     * Views are dropped but the loaders kept, so prepareMain will not start a new load until
     * destroy runs.
     */
    public void clearViews() {
        if (mainView != null) {
            ViewGroup parent = (ViewGroup) mainView.getParent();
            if (parent != null) parent.removeAllViews();
            mainView = null;
        }
        if (backupView != null) {
            ViewGroup parent = (ViewGroup) backupView.getParent();
            if (parent != null) parent.removeAllViews();
            backupView = null;
        }
    }

    public void destroy(Activity activity) {
        clearViews();
        if (mainLoader != null) {
            mainLoader.destroy(activity);
            mainLoader = null;
        }
        if (backupLoader != null) {
            backupLoader.destroy(activity);
            backupLoader = null;
        }
        // The next getInstance returns a fresh object with shown false and both timestamps at 0.
        instance = null;
    }
}
