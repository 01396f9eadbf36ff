// Stand-in for the overlay-ad library's controller (not served; ad services are not rebuilt).
package com.obrobex.funnyad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obrobex.baseadlib.ads.AdConfigList;
import com.obrobex.baseadlib.ads.loader.NativeAdLoader;
import com.obrobex.funnyad.effects.DisplayUtils;
import com.obrobex.funnyad.effects.EffectDrawer;

import java.util.List;

import musicplayer.mp3player.s9musicapps.R;

/**
 * A full-screen overlay: the effects (view R.id.effects_view), the native ad in the middle and a close
 * button (R.id.close_button). It loads the source's ads (the backup list when there are none) and reloads
 * them every refresh interval; the ads' listener hands the loaded view back through setAdView.
 */
public class FunnyAdController {
    public interface AdSource {
        AdConfigList provideAds();

        AdConfigList provideBackupAds();

        int provideRefreshInterval();

        List<EffectDrawer> provideEffects();
    }

    public interface CloseListener {
        /** The overlay closed itself: it has no ads to load. */
        void onClosed();

        void onCloseClicked();
    }

    private final Activity activity;
    private final AdSource source;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable refresh = this::loadAds;
    private final FrameLayout root;
    private final FrameLayout adContainer;
    private NativeAdLoader loader;
    private CloseListener closeListener;

    public FunnyAdController(Activity activity, AdSource source) {
        this.activity = activity;
        this.source = source;
        root = new FrameLayout(activity);
        View effectsView = new EffectsView(activity, source.provideEffects());
        effectsView.setId(R.id.effects_view);
        root.addView(effectsView, new FrameLayout.LayoutParams(-1, -1));
        adContainer = new FrameLayout(activity);
        root.addView(adContainer, new FrameLayout.LayoutParams(-1, -2, Gravity.CENTER));
        ImageView closeButton = new ImageView(activity);
        closeButton.setId(R.id.close_button);
        closeButton.setOnClickListener(v -> {
            if (closeListener != null) {
                closeListener.onCloseClicked();
            }
        });
        int size = DisplayUtils.dpToPx(activity, 40f);
        root.addView(closeButton, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
        loadAds();
    }

    private void loadAds() {
        if (loader != null) {
            loader.destroy(activity);
            loader = null;
        }
        AdConfigList ads = source.provideAds();
        if (ads == null || ads.isEmpty()) {
            ads = source.provideBackupAds();
        }
        if (ads == null) {
            handler.post(() -> {
                if (closeListener != null) {
                    closeListener.onClosed();
                }
            });
            return;
        }
        loader = new NativeAdLoader(activity, ads);
        handler.postDelayed(refresh, source.provideRefreshInterval());
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void attachTo(FrameLayout layout) {
        detach(root);
        layout.addView(root, new FrameLayout.LayoutParams(-1, -1));
    }

    public void setAdView(View view) {
        detach(view);
        adContainer.removeAllViews();
        adContainer.addView(view);
    }

    public void destroy(Activity activity) {
        handler.removeCallbacks(refresh);
        if (loader != null) {
            loader.destroy(activity);
            loader = null;
        }
        adContainer.removeAllViews();
        detach(root);
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** Runs the effects while it is on screen. */
    private static class EffectsView extends View {
        private final List<EffectDrawer> drawers;

        EffectsView(Context context, List<EffectDrawer> drawers) {
            super(context);
            this.drawers = drawers;
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            for (EffectDrawer drawer : drawers) {
                drawer.start(this);
            }
        }

        @Override
        protected void onDetachedFromWindow() {
            for (EffectDrawer drawer : drawers) {
                drawer.stop();
            }
            super.onDetachedFromWindow();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            for (EffectDrawer drawer : drawers) {
                drawer.draw(canvas);
            }
        }
    }
}
