/*
 * Keeps one native ad shown as a cover view and times how long it has been on screen. loadAd
 * starts a loader when none is held; its callback stores the ad view and blurs the ad's cover
 * image into the layout background, after which statusSubject emits LOADED, also when blurring
 * fails, while a click emits CLICKED. showAd puts the view in a container, starts timing and caps
 * the cover height after layout; pauseTimer adds the time on screen and remainingTime reports what
 * is left of showTime. release disposes, detaches and destroys everything and resets the timer so
 * loadAd can load again.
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

import com.jakewharton.rxbinding2.view.RxView;
import com.obrobex.baseadlib.ads.AdConfigList;
import com.obrobex.baseadlib.ads.AdError;
import com.obrobex.baseadlib.ads.listener.NativeAdListener;
import com.obrobex.baseadlib.ads.loader.NativeAdLoader;

import java.util.concurrent.TimeUnit;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import musicplayer.mp3player.s9musicapps.R;
import musicplayer.mp3player.s9musicapps.config.AdPlacementKeys;
import musicplayer.mp3player.s9musicapps.state.ItemState;
import musicplayer.mp3player.s9musicapps.utils.AppSettings;
import musicplayer.mp3player.s9musicapps.utils.BitmapUtils;

public class NativeCoverAdManager {

    /**
     * Loader of the ad being shown; loadAd does nothing while it is non-null.
     */
    private NativeAdLoader currentAd;
    /**
     * Queued loader that showAd swaps in together with nextView.
     */
    private NativeAdLoader nextAd;

    private View currentView;
    /**
     * Queued view; showAd swaps it in only once more than 30 s have passed since shownTime.
     */
    private View nextView;

    /**
     * True from the first successful showAd until release; pauseTimer adds time only while it is
     * set, and while it is false showAd records the display in settings.
     */
    private boolean shown;

    /**
     * Emits LOADED and CLICKED; as a PublishSubject it gives subscribers only events emitted after
     * they subscribe.
     */
    public PublishSubject<ItemState> statusSubject = PublishSubject.create();

    /**
     * Total display time in ms, shared because it is static; defaults to 10 s and is replaced by
     * the placement value whenever loadAd starts a load.
     */
    private static long showTime = 10 * 1000;
    /**
     * Milliseconds already spent on screen, added by pauseTimer; a click sets it to showTime.
     */
    private long elapsedTime;
    private long pendingTime;
    /**
     * Time the current load started, set in loadAd.
     */
    private long loadTime;
    /**
     * Time of the latest showAd, read by pauseTimer and by the 30 s swap check.
     */
    private long shownTime;
    /** Set by showAd and cleared by pauseTimer, so an interval is counted once. */
    private boolean timing;

    /**
     * Layout subscription from scaleCover; disposed after its first result or in release.
     */
    private Disposable blurSubscription;


    private NativeCoverAdManager() {
        // prevent instantiation outside
    }

    /**
     * Returns the shared instance, created once by the Holder class.
     */
    public static NativeCoverAdManager getInstance() {

        if ("online".equals("adTest")){
            showTime = 5 * 1000;
        }

        return Holder.instance;
    }

    private static final class Holder {
        private static final NativeCoverAdManager instance = new NativeCoverAdManager();
    }

    public synchronized void loadAd(final Activity activity) {
        // A call while an ad is held, or with a null activity, is ignored, so loads don't pile up.
        if (currentAd == null && activity != null) {
            // showTime comes from this activity's ad placement config.
            showTime = AdPlacementKeys.getPlacement(activity).getShowTime();

            AdConfigList configAdsListener = new AdConfigList(new NativeAdListener() {
                @Override
                public void onAdLoad(Context context, View view) {
                    if (view != null) {
                        currentView = view;
                        // The blur starts right after load, so the background is set before LOADED
                        // is emitted.
                        prepareBlurredCover(context);
                    }
                }

                @Override
                public void onAdLoadFailed(Context context, AdError error) {
                    // No ad came: the loader is let go, so the next loadAd tries again.
                    release(activity);
                }

                @Override
                public void onAdClick(Context context) {
                    // A click marks the whole show time as spent, so remainingTime returns 0
                    // afterwards.
                    elapsedTime = showTime;
                    statusSubject.onNext(ItemState.CLICKED);
                }
            });
            currentAd = new NativeAdLoader(activity, AdLoader.getNativeAdsSecondary(activity, configAdsListener));
            loadTime = System.currentTimeMillis();
        }
    }

    /**
     * Starts the time budget over: remainingTime returns the full showTime until pauseTimer adds
     * time again.
     */
    public void resetElapsedTime() {
        elapsedTime = 0;
    }

    /**
     * Returns null and does nothing when no ad view is held. Otherwise the cover bitmap is blurred
     * on a computation thread and set as the background of ad_native_layout on the main thread.
     * The caller owns the returned Disposable.
     */
    public Disposable prepareBlurredCover(final Context context) {
        Disposable disposable = null;
        if (currentView != null) {
            final ImageView cover = currentView.findViewById(R.id.ad_cover_imageview);

            disposable = Single.fromCallable(() -> {
                Bitmap src = extractBitmap(cover);
                int radius = 25;
                int color = 0x44000000;
                return BitmapUtils.createBlurredDrawable(src, context, 2, radius, color);

            }).subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(blurredCover -> {
                        // The view may have been cleared while the blur ran; then the result is
                        // dropped and nothing is emitted.
                        if (currentView != null) {
                            View contentView = currentView.findViewById(R.id.ad_native_layout);
                            contentView.setBackground(blurredCover);
                            statusSubject.onNext(ItemState.LOADED);
                        }
                    }, throwable -> {
                        throwable.printStackTrace();
                        // LOADED is emitted on error too, so observers go on without the blurred
                        // background.
                        statusSubject.onNext(ItemState.LOADED);
                    });
        }

        return disposable;
    }

    /**
     * Returns the image's bitmap only when its drawable is a BitmapDrawable, else null.
     */
    private Bitmap extractBitmap(ImageView cover) {
        Drawable drawable = cover.getDrawable();
        Bitmap src = null;
        if (drawable != null && drawable instanceof BitmapDrawable) {
            src = ((BitmapDrawable) drawable).getBitmap();
        }
        return src;
    }

    /**
     * Adds the interval since the last showAd once; a second call before the next showAd adds
     * nothing.
     */
    public void pauseTimer() {
        if (shown && timing) {
            elapsedTime += (System.currentTimeMillis() - shownTime);
            timing = false;
        }
    }

    //remaining show time
    public long remainingTime() {
        // Clamped at zero: with showTime 10000 and elapsedTime 12000 the result is 0, not −2000.
        long time = showTime - elapsedTime;
        return time <= 0 ? 0 : time;
    }

    /**
     * Returns true when a view was placed in container, false when none is held or an exception
     * was caught.
     */
    public boolean showAd(final Activity activity, ViewGroup container) {

        try {
            if (currentView != null) {
                // A view can have only one parent, so the ad is detached first; removeAllViews
                // clears every child of that old parent, not just the ad.
                ViewGroup parent = (ViewGroup) currentView.getParent();
                if (parent != null) {
                    parent.removeAllViews();
                }
            }

            //广告循环时间30s，新的广告30s以后显示
            if (System.currentTimeMillis() - shownTime > 30 * 1000 && nextView != null) {
                // The outgoing loader is destroyed before the queued one takes its place.
                if (currentAd != null){
                    currentAd.destroy(activity);
                    currentAd = null;
                }
                currentAd = nextAd;
                nextAd = null;
                currentView = nextView;
                nextView = null;
                shownTime = System.currentTimeMillis();
            }

            if (currentView != null) {

                // The display is recorded to settings only when shown is false, that is on the
                // first showAd since creation or release.
                if (!shown) {
                    AppSettings.getInstance(activity).setCoverShownTime(System.currentTimeMillis());
                }

                // Timing restarts on each call; pauseTimer later adds now − shownTime, e.g. shown
                // at 1000 ms and paused at 4000 ms adds 3000.
                shownTime = System.currentTimeMillis();
                timing = true;

                shown = true;
                // The container is emptied so the ad is its only child.
                container.removeAllViews();
                container.addView(currentView);
                scaleCover();
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Waits for layout, debounced by 30 ms, then limits the cover image to its parent's height
     * minus 110 dp: a 1000 px parent at 2 px per dp gives 780 px. Taller images are shrunk,
     * shorter ones are left as they are. Needs currentView non-null, which showAd checks before
     * calling.
     */
    private void scaleCover() {

        final ImageView imageView = currentView.findViewById(R.id.ad_cover_imageview);

        blurSubscription = RxView.globalLayouts(imageView)
                .debounce(30, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    int parentHeight = ((ViewGroup) imageView.getParent()).getHeight();
                    int height = parentHeight - com.obrobex.funnyad.effects.DisplayUtils.dpToPx(imageView.getContext(), 110f);

                    if (imageView.getHeight() > height) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                        layoutParams.height = height;
                        imageView.setLayoutParams(layoutParams);
                    }

                    // Disposing here makes the resize run once per showAd.
                    blurSubscription.dispose();
                }, throwable -> {
                    throwable.printStackTrace();
                    blurSubscription.dispose();
                });
    }

    /**
     * True while an ad view is held, whether or not it has been shown.
     */
    public boolean hasCover() {
        return currentView != null;
    }

    public void clearViews() {
        // Both views are detached from their parents and dropped; the loaders stay alive until
        // release.
        if (currentView != null) {

            ViewGroup parent = (ViewGroup) currentView.getParent();

            if (parent != null) {
                parent.removeAllViews();
            }

            currentView = null;
        }

        if (nextView != null) {
            ViewGroup parent = (ViewGroup) nextView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            nextView = null;
        }
    }

    /**
     * Full reset: afterwards loadAd can load again and the next showAd counts as a first display.
     */
    public void release(Activity activity) {
        if (blurSubscription != null) {
            blurSubscription.dispose();
        }
        clearViews();
        if (currentAd != null) {
            currentAd.destroy(activity);
            currentAd = null;
        }
        if (nextAd != null) {
            nextAd.destroy(activity);
            nextAd = null;
        }
        pendingTime = 0;
        shownTime = 0;
        elapsedTime = 0;
        shown = false;
    }
}
