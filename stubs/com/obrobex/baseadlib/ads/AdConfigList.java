// Stand-in for the ad mediation library's config list (not served; ad services are not rebuilt).
package com.obrobex.baseadlib.ads;

import com.obrobex.admob.AdmobTypes;
import com.obrobex.altamob.AltamobSdkInitializer;
import com.obrobex.baidu.BaiduRequestBuilder;
import com.obrobex.baseadlib.ads.listener.AdListener;
import com.obrobex.fan.FanTypes;
import com.obrobex.mopub.MopubTypes;
import com.obrobex.vk.VkTypes;
import com.obrobex.zjad.ZjadTypes;

import java.util.ArrayList;

/**
 * The configs a loader walks, in order, and the placement's listener. A new list holds one config per
 * network, type and variant on offer; the app narrows and orders it.
 */
public class AdConfigList extends ArrayList<AdConfig> {
    private static final String[][] OFFERED = {
            {AdmobTypes.BANNER, "h", "r"}, {AdmobTypes.NATIVE_BANNER, "h", "r"},
            {AdmobTypes.NATIVE, "h", "r"}, {AdmobTypes.INTERSTITIAL, "h", "r"},
            {FanTypes.BANNER, "h", "r"}, {FanTypes.NATIVE_BANNER, "h", "r"},
            {FanTypes.NATIVE, "h", "r"}, {FanTypes.INTERSTITIAL, "h", "r"},
            {AltamobSdkInitializer.BANNER, "n"}, {AltamobSdkInitializer.NATIVE, "n"},
            {ZjadTypes.BANNER, "n"}, {ZjadTypes.NATIVE, "n"},
            {BaiduRequestBuilder.BANNER, "n"}, {BaiduRequestBuilder.NATIVE, "n"},
            {VkTypes.BANNER, "n"}, {VkTypes.NATIVE, "n"}, {VkTypes.INTERSTITIAL, "n"},
            {MopubTypes.INTERSTITIAL, "n"}};

    private final AdListener listener;

    public AdConfigList(AdListener listener) {
        this.listener = listener;
        for (String[] network : OFFERED) {
            for (int i = 1; i < network.length; i++) {
                add(new AdConfig(network[0], network[i]));
            }
        }
    }

    public AdListener getListener() {
        return listener;
    }
}
