/*
 * Connects stored placement code lists to one shared AdListParser. Each getter reads a code string
 * from AdPlacementKeys with the given context and filters the caller's AdConfigList by it,
 * returning that same list. The secondary and tertiary getters read their own code lists but go
 * through parseNativeAds like getNativeAds.
 */
package musicplayer.mp3player.s9musicapps.ads;

import android.content.Context;

import com.obrobex.baseadlib.ads.AdConfigList;

import java.util.ArrayList;

import musicplayer.mp3player.s9musicapps.config.AdPlacementKeys;

public class AdLoader {
    private static AdListParser parser;
    private static int sIndex = -1;

    /**
     * Built on first use and reused afterwards; the parser has no fields, so sharing it changes no
     * result.
     */
    private static AdListParser getParser() {
        if (parser != null) {
            return parser;
        } else {
            parser = new AdListParser();
            return parser;
        }
    }

    public static AdConfigList getInterstitialAds(Context context, AdConfigList configs) {
        return getParser().parseInterstitialAds(AdPlacementKeys.getInterstitialAdList(context), configs);
    }

    public static AdConfigList getNativeAds(Context context, AdConfigList configs) {
        return getParser().parseNativeAds(AdPlacementKeys.getNativeAdList(context), configs);
    }

    public static AdConfigList getBannerAds(Context context, AdConfigList configs) {
        return getParser().parseBannerAds(AdPlacementKeys.getBannerAdList(context), configs);
    }

    public static AdConfigList getNativeAdsSecondary(Context context, AdConfigList configs) {
        return getParser().parseNativeAds(AdPlacementKeys.getSecondaryNativeAdList(context), configs);
    }

    public static AdConfigList getNativeAdsTertiary(Context context, AdConfigList configs) {
        return getParser().parseNativeAds(AdPlacementKeys.getTertiaryNativeAdList(context), configs);
    }

    /**
     * Returns a new list on every call, holding four integers parsed from fixed decimal strings in
     * the order added.
     */
    public static ArrayList<Integer> getAdIds() {
        ArrayList<Integer> adIds = new ArrayList<>();
        adIds.add(Integer.valueOf("150915"));
        adIds.add(Integer.valueOf("150916"));
        adIds.add(Integer.valueOf("150921"));
        adIds.add(Integer.valueOf("150922"));
        return adIds;
    }
}
