/*
 * Loads one Altamob native ad and builds a card from the first entry. The title is set at once,
 * the cover image is fetched asynchronously, and the card is reported loaded only when the bitmap
 * arrives. mainImageView, guarded by lock, is shared between that image callback and destroy, so a
 * card destroyed before its image arrives is not reported as loaded.
 */
package com.obrobex.altamob;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobi.sdk.AD;
import com.mobi.sdk.ADError;
import com.mobi.sdk.ADListener;
import com.mobi.sdk.ADSDK;
import com.obrobex.baseadlib.ads.AdErrorMessage;
import com.obrobex.baseadlib.ads.AdRequestParams;
import com.obrobex.baseadlib.ads.mediation.CardMediation;
import com.obrobex.baseadlib.ads.mediation.MediationAd;
import com.obrobex.baseadlib.utils.ImageLoader;

import java.util.List;

/**
 * Native card adapter for the Altamob network: the card is reported once its cover image is set. A config
 * flagged "only_init" only initialises the SDK and fails, so the mediation moves on.
 */
public class AltamobNativeCard extends CardMediation {
    ImageView mainImageView;
    /**
     * Kept in a field for the image callbacks, which run after loadAd has returned.
     */
    MediationAd.MediationListener loadListener;
    int layoutId = R.layout.ad_native_card;

    @Override
    public void loadAd(final Activity activity, AdRequestParams serverParameters, final MediationAd.MediationListener listener) {
        loadListener = listener;
        // Initialising comes before the only_init check, so an init-only config still sets the SDK
        // up.
        AltamobSdkInitializer.initSdk(activity);
        if (serverParameters.getParams().getBoolean("only_init")) {
            listener.onAdLoadFailed(activity, new AdErrorMessage("AltamobNativeCard:only_init"));
            return;
        }
        ADSDK.getInstance(activity).loadNativeAd(new ADListener() {
            @Override
            public void onLoaded(List<AD> list, String s) {
                // A null or empty result reports neither success nor failure.
                if (list != null && !list.isEmpty()) {
                    onAdLoaded(activity, list.get(0));
                }
            }

            @Override
            public void onError(ADError e, String s) {
                listener.onAdLoadFailed(activity, new AdErrorMessage("AltamobNativeCard:onError errorCode:" + e.errorCode + "#" + e.getMessage()));
            }

            @Override
            public void onClick(AD ad, String s) {
                listener.onAdClick(activity);
            }

            @Override
            public void onShowed(AD ad, String s) {
            }
        });
    }

    void onAdLoaded(final Activity activity, AD ad) {
        final View view = LayoutInflater.from(activity).inflate(layoutId, null);
        ((TextView) view.findViewById(R.id.ad_title_textview)).setText(ad.getTitle());
        synchronized (lock) {
            // Set under lock so that destroy can clear it before the image arrives.
            mainImageView = view.findViewById(R.id.ad_cover_imageview);
        }
        ImageLoader.loadImage(ad.getCoverUrl(), new ImageLoader.ImageLoadListener() {
            @Override
            public void onImageLoaded(Bitmap bitmap) {
                synchronized (lock) {
                    // Null here means destroy ran first, and the card is then dropped without a
                    // report.
                    if (mainImageView != null) {
                        mainImageView.setImageBitmap(bitmap);
                        loadListener.onAdLoad(activity, view);
                    }
                }
            }

            @Override
            public void onImageLoadFailed() {
                // A failed cover fails the whole card.
                loadListener.onAdLoadFailed(activity, new AdErrorMessage("AltamobNativeCard:cover image failed"));
            }
        });
    }

    @Override
    public void destroy(Activity activity) {
        synchronized (lock) {
            mainImageView = null;
        }
    }
}
