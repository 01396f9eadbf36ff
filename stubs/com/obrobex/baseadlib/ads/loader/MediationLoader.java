// Stand-in for the ad mediation library's loader (not served; ad services are not rebuilt).
package com.obrobex.baseadlib.ads.loader;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.obrobex.baseadlib.ads.AdConfig;
import com.obrobex.baseadlib.ads.AdConfigList;
import com.obrobex.baseadlib.ads.AdError;
import com.obrobex.baseadlib.ads.AdErrorMessage;
import com.obrobex.baseadlib.ads.AdRequestParams;
import com.obrobex.baseadlib.ads.listener.AdListener;
import com.obrobex.baseadlib.ads.mediation.MediationAd;
import com.obrobex.baseadlib.log.AdLog;

/**
 * Walks the list in its order, on the main thread: each config's type names its adapter class, which is
 * created and asked for an ad. A type with no adapter class, an adapter that throws and an adapter that
 * reports a failure all fall through to the next config; the first ad loaded goes to the list's listener,
 * and an exhausted list is reported as a failure. Nothing is reported after destroy.
 */
public class MediationLoader {
    private final Activity activity;
    protected final AdConfigList configs;
    protected MediationAd current;
    protected boolean loaded;
    private boolean destroyed;
    private int next;

    public MediationLoader(Activity activity, AdConfigList configs) {
        this.activity = activity;
        this.configs = configs;
        new Handler(Looper.getMainLooper()).post(this::loadNext);
    }

    private void loadNext() {
        while (!destroyed && configs != null && next < configs.size()) {
            AdConfig config = configs.get(next++);
            try {
                MediationAd ad = (MediationAd) Class.forName(config.getType()).newInstance();
                current = ad;
                ad.loadAd(activity, new AdRequestParams(config.getAdInfo().getParams()), new Listener(ad));
                return;
            } catch (Exception | LinkageError e) {
                AdLog.getInstance().log(activity, "MediationLoader: skip " + config.getType() + " " + e);
            }
        }
        current = null;
        if (!destroyed && configs != null && configs.getListener() != null) {
            configs.getListener().onAdLoadFailed(activity, new AdError("MediationLoader: no ad in " + configs.size() + " configs"));
        }
    }

    /** Called when the shown ad was closed. */
    protected void onClosed(Activity activity) {
    }

    public void destroy(Activity activity) {
        destroyed = true;
        if (current != null) {
            current.destroy(activity);
            current = null;
        }
    }

    /** Hears one adapter; once it is no longer the current one, it is ignored. */
    private class Listener implements MediationAd.MediationListener {
        private final MediationAd ad;

        Listener(MediationAd ad) {
            this.ad = ad;
        }

        private AdListener target() {
            return ad == current && !destroyed ? configs.getListener() : null;
        }

        @Override
        public void onAdLoad(Activity activity, View view) {
            AdListener listener = target();
            if (listener != null) {
                loaded = true;
                listener.onAdLoad(activity, view);
            }
        }

        @Override
        public void onAdLoadFailed(Activity activity, AdErrorMessage error) {
            if (ad == current && !destroyed && !loaded) {
                AdLog.getInstance().log(activity, "MediationLoader: " + error);
                ad.destroy(activity);
                loadNext();
            }
        }

        @Override
        public void onAdClick(Activity activity) {
            AdListener listener = target();
            if (listener != null) {
                listener.onAdClick(activity);
            }
        }

        @Override
        public void onAdClosed(Activity activity) {
            if (target() != null) {
                onClosed(activity);
            }
        }
    }
}
