/*
 * A concrete overlay that starts as soon as it is constructed, taking its ads from the main native
 * code list with no fallback list.
 */
package musicplayer.mp3player.s9musicapps.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.obrobex.baseadlib.ads.AdConfigList;
import com.obrobex.baseadlib.ads.AdError;
import com.obrobex.baseadlib.ads.listener.NativeAdListener;

import musicplayer.mp3player.s9musicapps.utils.Analytics;

public class FunnyAd extends BaseFunnyAd {
    public FunnyAd(Activity activity) {
        // Assigned before showFunnyAd, which does nothing while activity is null.
        this.activity = activity;
        showFunnyAd();
    }

    @Override
    protected AdConfigList getFallbackAds() {
        return null;
    }

    @Override
    protected AdConfigList getPrimaryAds() {
        NativeAdListener adEventListener = new NativeAdListener() {
            @Override
            public void onAdLoad(Context context, View view) {
                if (view != null) {
                    funnyAd.setAdView(view);
                }
            }

            @Override
            public void onAdLoadFailed(Context context, AdError adError) {
                Log.e("FunnyAd", adError.toString());
                // A failed load tears down the whole overlay, after which isDestroyed returns
                // true.
                destroyFunnyAd();
            }

            @Override
            public void onAdClick(Context context) {
                Analytics.logEvent(context, "首页情趣", "广告点击", "");
            }
        };
        AdConfigList adList = new AdConfigList(adEventListener);
        // The list is filtered by the main native code list through parseNativeAds.
        return AdLoader.getNativeAds(activity, adList);
    }
}
