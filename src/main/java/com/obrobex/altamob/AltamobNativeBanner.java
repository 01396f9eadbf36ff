/*
 * Adapts Altamob native ads to the banner mediation. loadAd initializes the SDK and then requests
 * a native ad, whose events go to AltamobNativeBannerAdListener. On success, onAdLoaded inflates
 * the banner layout, sets the title and hands the icon URL to ImageLoader, and the icon callback
 * then reports the view to the stored listener. iconView is shared with that callback under the
 * inherited lock, and destroy clears it so that a late icon result reports nothing.
 */
package com.obrobex.altamob;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobi.sdk.AD;
import com.mobi.sdk.ADSDK;
import com.obrobex.baseadlib.ads.AdConfig;
import com.obrobex.baseadlib.ads.AdErrorMessage;
import com.obrobex.baseadlib.ads.AdRequestParams;
import com.obrobex.baseadlib.ads.mediation.BannerMediation;
import com.obrobex.baseadlib.ads.mediation.MediationAd;
import com.obrobex.baseadlib.utils.ImageLoader;

public class AltamobNativeBanner extends BannerMediation {
    AdConfig adConfig;

    ImageView iconView;


    /**
     * Set again on each loadAd call and read later by the icon callback to report the finished
     * view.
     */
    MediationAd.MediationListener loadListener;
    /**
     * Inflated once per loaded ad; it must contain ad_title_textview and ad_cover_imageview.
     */
    int layoutId = R.layout.ad_native_banner;
    int rootLayoutId = R.layout.ad_native_banner_root;


    @Override
    public void loadAd(Activity activity, AdRequestParams serverParameters, MediationAd.MediationListener listener) {
        loadListener = listener;
        // initSdk calls the SDK's init only the first time, guarded by a static flag, so running
        // it before every load costs little.
        AltamobSdkInitializer.initSdk(activity);
        if (serverParameters.getParams().getBoolean("only_init")) {
            // An init-only config ("alt-init") starts the SDK and lets the mediation move on.
            listener.onAdLoadFailed(activity, new AdErrorMessage("AltamobNativeBanner:only_init"));
            return;
        }
        ADSDK.getInstance(activity).loadNativeAd(new AltamobNativeBannerAdListener(this, activity, listener));
    }

    /**
     * Called by the ad listener with the first ad of a loaded list; the view is reported only
     * after the icon has loaded or failed, not here.
     */
    void onAdLoaded(Activity activity, AD ad) {
        View view = LayoutInflater.from(activity).inflate(layoutId, null);
        ((TextView) view.findViewById(R.id.ad_title_textview)).setText(ad.getTitle());
        // Set under the lock because the icon callback reads it from the image loader's callback
        // and destroy clears it.
        synchronized (lock) {
            iconView = view.findViewById(R.id.ad_cover_imageview);
        }
        // The icon callback sets the icon and reports the view.
        ImageLoader.loadImage(ad.getIconUrl(), new AltamobNativeBannerIconCallback(this, activity, view));
    }



    /**
     * Once iconView is null, an icon result still in flight skips both the image and onAdLoad.
     */
    @Override
    public void destroy(Activity activity) {
        synchronized (lock) {
            if (iconView != null) {
                iconView = null;
            }

        }
    }


}
