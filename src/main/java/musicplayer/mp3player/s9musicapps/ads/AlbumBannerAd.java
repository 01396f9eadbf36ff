/*
 * Shows one native ad in an album-screen slot and rotates it with a backup. prepareMain starts the
 * first loader, and prepareBackup starts a second one once 30 s have passed since the last load.
 * showMain puts mainView into the given layout. Once more than 30 s have passed since the last
 * show and a backup view exists, showMain destroys the main loader and promotes the backup loader
 * and view. Each loaded view gets a blurred copy of its cover as background, after which
 * ALBUM_BANNER is sent on AnalyticsHub.bannerReadyEvents.
 */
package musicplayer.mp3player.s9musicapps.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.afollestad.appthemeengine.util.TintHelper;
import com.jakewharton.rxbinding2.view.RxView;
import com.obrobex.baseadlib.ads.AdConfigList;
import com.obrobex.baseadlib.ads.AdError;
import com.obrobex.baseadlib.ads.listener.NativeAdListener;
import com.obrobex.baseadlib.ads.loader.NativeAdLoader;
import com.obrobex.funnyad.effects.DisplayUtils;

import java.util.concurrent.TimeUnit;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import musicplayer.mp3player.s9musicapps.R;
import musicplayer.mp3player.s9musicapps.utils.AnalyticsHub;
import musicplayer.mp3player.s9musicapps.utils.AppInstance;
import musicplayer.mp3player.s9musicapps.utils.BitmapUtils;
import musicplayer.mp3player.s9musicapps.utils.MusicUtils;

public class AlbumBannerAd {
    private static AlbumBannerAd instance;
    private NativeAdLoader mainLoader, backupLoader;
    private View mainView, backupView;
    private boolean shown;
    /**
     * Both hold System.currentTimeMillis values: lastLoadTime gates prepareBackup and lastShowTime
     * gates the swap in showMain.
     */
    private long lastLoadTime, lastShowTime;
    /**
     * Static and set only when the singleton is built, so one value serves every view until
     * destroy clears the instance.
     */
    private static int bannerHeight;
    private Disposable coverDisposable;

    public static synchronized AlbumBannerAd getInstance() {
        if (instance == null) {
            instance = new AlbumBannerAd();
            Context context = AppInstance.getInstance().getContext();
            int width = DisplayUtils.getScreenWidth(context);
            int adContainerHeight = width - DisplayUtils.dpToPx(context, 15f);
            // Example: a 1080 px wide screen at 3 px per dp gives 1080 - 45 = 1035, halved by
            // integer division to 517; adding 210 gives 727 px.
            bannerHeight = DisplayUtils.dpToPx(context, 70f) + adContainerHeight / 2;
        }
        return instance;
    }

    public synchronized void prepareMain(final Activity activity) {
        // Only the first call with an activity builds a loader; mainLoader stays set afterwards,
        // so later calls do nothing until destroy.
        if (mainLoader == null && activity != null) {
            NativeAdListener adEventListener = new NativeAdListener() {
                @Override
                public void onAdLoadFailed(Context context, AdError adError) {
                }

                @Override
                public void onAdLoad(Context context, View view) {
                    if (view != null) {
                        // The view arrives later through this callback, so mainView may still be
                        // null when showMain runs, which then returns false.
                        mainView = view;
                        loadCover(context, mainView);
                    }
                }

                @Override
                public void onAdClick(Context context) {
                }
            };
            AdConfigList adList = new AdConfigList(adEventListener);
            mainLoader = new NativeAdLoader(activity,
                    AdLoader.getNativeAdsTertiary(activity, adList));
            lastLoadTime = System.currentTimeMillis();
        }
    }

    public synchronized void prepareBackup(final Activity activity) {
        // refresh in this screen after 30s
        if (activity != null && mainLoader != null && backupView == null
                && System.currentTimeMillis() - lastLoadTime >= 30 * 1000L) {
            // Reached only with a main loader, no waiting backup view, and at least 30 000 ms
            // since the last load. For example, with lastLoadTime at 10 000, a call at 39 999 does
            // nothing and a call at 40 000 loads.
            NativeAdListener adEventListener = new NativeAdListener() {
                @Override
                public void onAdLoadFailed(Context context, AdError adError) {
                }

                @Override
                public void onAdLoad(Context context, View view) {
                    if (view != null) {
                        backupView = view;
                        loadCover(context, backupView);
                    }
                }

                @Override
                public void onAdClick(Context context) {
                }
            };
            AdConfigList adList = new AdConfigList(adEventListener);
            // A backup that failed or is still loading is let go; a late view of its own would
            // otherwise pair with the new loader.
            if (backupLoader != null) {
                backupLoader.destroy(activity);
            }
            backupLoader = new NativeAdLoader(activity,
                    AdLoader.getNativeAdsTertiary(activity, adList));
            // Resetting the stamp here makes the next backup wait a further 30 s.
            lastLoadTime = System.currentTimeMillis();
        }
    }

    public boolean showMain(final Activity activity, final ViewGroup adLayout) {
        try {
            if (mainView != null) {
                // A view that has a parent cannot be added to another one, so it is detached
                // first. removeAllViews clears every child of that parent, not only the ad.
                ViewGroup parent = (ViewGroup) mainView.getParent();
                if (parent != null) parent.removeAllViews();
            }
            // lastShowTime starts at 0, so before the first show any ready backup passes the time
            // check at once.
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
                // Only the first show sets lastShowTime here. After that, only a swap moves it, so
                // rotation counts from those moments.
                if (!shown) {
                    lastShowTime = System.currentTimeMillis();
                }
                shown = true;
                adLayout.removeAllViews();
                ImageView imageView = mainView.findViewById(R.id.ad_mark);
                TintHelper.setTint(imageView, MusicUtils.getTintColor(mainView.getContext()));
                adLayout.addView(mainView);
                // Runs on every show and fixes the container height after the next layout pass.
                adjustCoverHeight();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The returned subscription is not kept by prepareMain or prepareBackup. A null view returns
     * null without doing any work.
     */
    public Disposable loadCover(Context context, View view) {
        if (view == null) {
            return null;
        }
        ImageView imageView = view.findViewById(R.id.ad_cover_imageview);
        // The blur runs on the computation scheduler and its result is applied on the main thread,
        // so the view is touched only there.
        return Single.fromCallable(() -> BitmapUtils.createBlurredDrawable(extractBitmap(imageView), context, 2, 25, 0x44000000))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(drawable -> {
                    if (view != null) {
                        view.findViewById(R.id.ad_native_layout).setBackground(drawable);
                        AnalyticsHub.bannerReadyEvents.onNext(BannerSlot.ALBUM_BANNER);
                    }
                }, throwable -> {
                    // The error path sends ALBUM_BANNER too, so listeners get the ready event
                    // whether or not the background was set.
                    throwable.printStackTrace();
                    AnalyticsHub.bannerReadyEvents.onNext(BannerSlot.ALBUM_BANNER);
                });
    }

    private Bitmap extractBitmap(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        // Any other drawable type, or none, yields null, which is passed on to
        // createBlurredDrawable as is.
        if (drawable != null && drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        return null;
    }

    /**
     * Sets the cover's container to bannerHeight and caps the cover at bannerHeight minus 110 dp.
     * With the 727 px example at 3 px per dp, the cap is 727 - 330 = 397 px.
     */
    private void adjustCoverHeight() {
        ImageView imageView = mainView.findViewById(R.id.ad_cover_imageview);
        coverDisposable = RxView.globalLayouts(imageView)
                .debounce(30l, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    ViewGroup adContainer = (ViewGroup) imageView.getParent();
                    ViewGroup.LayoutParams lp = adContainer.getLayoutParams();
                    lp.height = bannerHeight;
                    adContainer.setLayoutParams(lp);

                    int coverMaxHeight = bannerHeight - DisplayUtils.dpToPx(imageView.getContext(), 110f);

                    // A cover at or below the cap keeps its own height; only taller ones shrink.
                    if (imageView.getHeight() > coverMaxHeight) {
                        RelativeLayout.LayoutParams coverLp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                        coverLp.height = coverMaxHeight;
                        imageView.setLayoutParams(coverLp);
                    }
                    // Disposing after the first debounced event means later layout passes leave
                    // the heights alone.
                    coverDisposable.dispose();
                }, throwable -> {
                    throwable.printStackTrace();
                    coverDisposable.dispose();
                });
    }

    public boolean hasMainView() {
        return mainView != null;
    }

    /**
     * Also removes any other children of the parents these views sit in. The loaders stay set, so
     * prepareMain still skips loading until destroy runs.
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
        // The next getInstance builds a fresh object and recomputes bannerHeight from the current
        // screen width.
        instance = null;
    }
}
