package musicplayer.mp3player.s9musicapps.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Ad settings: each placement's network code list (a JSON array, see AdListParser) and the placement
 * numbers. They are read from the "ad_placements" preferences, where a remote config may store them, and
 * fall back to the defaults here.
 */
public final class AdPlacementKeys {
    public static final String PREFS_NAME = "ad_placements";

    private AdPlacementKeys() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Every n-th list row holds the home banner. */
    public static int getAdInterval(Context context) {
        return prefs(context).getInt("ad_interval", 10);
    }

    /** Modulus of the album grid's ad row. */
    public static int getSpanCount(Context context) {
        return prefs(context).getInt("span_count", 10);
    }

    public static boolean isHomeBannerEnabled(Context context) {
        return prefs(context).getBoolean("home_banner_enabled", true);
    }

    public static String getBannerAdList(Context context) {
        return prefs(context).getString("banner_ad_list", "[\"a-n-h\",\"a-b-h\",\"f-n-h\",\"f-b-h\",\"alt\",\"s\",\"vk\"]");
    }

    public static String getNativeAdList(Context context) {
        return prefs(context).getString("native_ad_list", "[\"alt\",\"a-n-h\",\"f-n-h\",\"s\",\"vk\"]");
    }

    /** The cover ad's list. */
    public static String getSecondaryNativeAdList(Context context) {
        return prefs(context).getString("secondary_native_ad_list", "[\"a-n-r\",\"f-n-r\",\"alt\"]");
    }

    /** The album banner's list. */
    public static String getTertiaryNativeAdList(Context context) {
        return prefs(context).getString("tertiary_native_ad_list", "[\"alt\",\"a-n-r\",\"f-n-r\"]");
    }

    public static String getInterstitialAdList(Context context) {
        return prefs(context).getString("interstitial_ad_list", "[\"a-i-h\",\"f-i-h\",\"mop\",\"vk\"]");
    }

    public static Placement getPlacement(Context context) {
        return new Placement(prefs(context).getLong("cover_show_time", 10 * 1000L));
    }

    /** The cover ad placement. */
    public static final class Placement {
        private final long showTime;

        Placement(long showTime) {
            this.showTime = showTime;
        }

        /** How long the cover ad stays, in ms. */
        public long getShowTime() {
            return showTime;
        }
    }
}
