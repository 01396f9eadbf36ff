/*
 * Builds and tears down a FunnyAdController overlay for an activity. Subclasses set activity and
 * supply the primary and fallback AdConfigLists. showFunnyAd builds the controller once, with an
 * AdSource that hands out those lists, the refresh interval and a single effect drawer. Every
 * close path destroys the controller and sets funnyAd to null, which isDestroyed reports.
 * attachToLayout then styles the effects view and the close button.
 */
package musicplayer.mp3player.s9musicapps.ads;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obrobex.baseadlib.ads.AdConfigList;
import com.obrobex.funnyad.FunnyAdController;
import com.obrobex.funnyad.effects.DisplayUtils;
import com.obrobex.funnyad.effects.EffectDrawer;

import java.util.ArrayList;
import java.util.List;

import musicplayer.mp3player.s9musicapps.R;
import musicplayer.mp3player.s9musicapps.utils.Analytics;
import musicplayer.mp3player.s9musicapps.utils.LogUtils;

public abstract class BaseFunnyAd {
    protected ImageView closeButton;
    protected Activity activity;
    protected FunnyAdController funnyAd;
    /**
     * Handed to the controller by provideRefreshInterval; subclasses may change it before
     * showFunnyAd.
     */
    protected int adIntervalMs = 60_000;

    protected abstract AdConfigList getFallbackAds();

    protected abstract AdConfigList getPrimaryAds();

    public void showFunnyAd() {
        // Does nothing while a controller exists or activity is null, so subclasses must set
        // activity first.
        if (funnyAd == null && activity != null) {
            funnyAd = new FunnyAdController(activity, new FunnyAdController.AdSource() {
                @Override
                public AdConfigList provideAds() {
                    return getPrimaryAds();
                }

                @Override
                public AdConfigList provideBackupAds() {
                    return getFallbackAds();
                }

                @Override
                public int provideRefreshInterval() {
                    return adIntervalMs;
                }

                @Override
                public List<EffectDrawer> provideEffects() {
                    List<EffectDrawer> funnyAdList = new ArrayList<>();
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    // The effects cover the whole screen, from (0,0) to the screen width and
                    // height.
                    Rect canvasRect = new Rect(0, 0,
                            DisplayUtils.getScreenWidth(activity),
                            DisplayUtils.getScreenHeight(activity));
                    EffectsFactory factory = new EffectsFactory(activity,
                            new FunnyEffectConfig(activity));
                    EffectDrawer fadeEffectDrawer =
                            new EffectDrawer(factory, canvasRect, paint);
                    // INFINITE with RESTART replays the effect from its start for as long as the
                    // drawer runs.
                    fadeEffectDrawer.setRepeatCount(ValueAnimator.INFINITE);
                    fadeEffectDrawer.setRepeatMode(ValueAnimator.RESTART);
                    funnyAdList.add(fadeEffectDrawer);
                    return funnyAdList;
                }
            });

            funnyAd.setCloseListener(new FunnyAdController.CloseListener() {
                @Override
                public void onClosed() {
                    // The null check stops a second close signal from destroying the same
                    // controller again.
                    if (funnyAd != null) {
                        funnyAd.destroy(activity);
                        funnyAd = null;
                    }
                }

                @Override
                public void onCloseClicked() {
                    // Only a user's close click logs this event; onClosed closes without logging.
                    Analytics.logEvent(activity, "广告", "首页情趣", "点击关闭");
                    if (funnyAd != null) {
                        funnyAd.destroy(activity);
                        funnyAd = null;
                    }
                }
            });
        }
    }

    public void destroyFunnyAd() {
        if (funnyAd != null) {
            funnyAd.destroy(activity);
            LogUtils.log("Destroy funny ad");
            funnyAd = null;
        }
    }

    public boolean isDestroyed() {
        // Also true before showFunnyAd has built a controller.
        return funnyAd == null;
    }

    public void attachToLayout(FrameLayout adLayout) {
        // Without a controller nothing is attached or styled, so call this after showFunnyAd.
        if (funnyAd != null) {
            funnyAd.attachTo(adLayout);
            View effectsView = adLayout.findViewById(R.id.effects_view);
            if (effectsView != null) {
                // ARGB with alpha 0x7f over black, giving the effects view a half-transparent dark
                // backdrop.
                effectsView.setBackgroundColor(0x7f000000);
            }

            closeButton = adLayout.findViewById(R.id.close_button);
            if (closeButton != null) {
                closeButton.setImageResource(R.drawable.custome_ad_close);
            }
        }
    }
}
