/*
 * Turns a JSON array of short codes into an ordered subset of an AdConfigList. Each parse method
 * reads the array and maps every code through its own table to a type constant and a variant
 * letter. It then asks findAd for the first matching config in the list it was given. The matches
 * are gathered in a side list and copied back into the same configs object, which is also the
 * return value, so the caller's own list is filtered and reordered in place. Banner, native and
 * interstitial parsing share this shape and differ only in their code tables.
 */
package musicplayer.mp3player.s9musicapps.ads;

import android.text.TextUtils;

import com.obrobex.admob.AdmobTypes;
import com.obrobex.altamob.AltamobSdkInitializer;
import com.obrobex.baidu.BaiduRequestBuilder;
import com.obrobex.baseadlib.ads.AdConfig;
import com.obrobex.baseadlib.ads.AdConfigList;
import com.obrobex.mopub.MopubTypes;
import com.obrobex.zjad.ZjadTypes;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Keeps no fields, so a single instance can serve every call; AdLoader shares one.
 */
public class AdListParser {

    // 解析banner广告列表
    public AdConfigList parseBannerAds(String codes, AdConfigList configs) {

        // Null or empty input returns configs unchanged. Invalid JSON is caught below and also leaves
        // configs unchanged, because configs is cleared only after the whole loop succeeds.
        if (codes != null && !codes.equals("")) {

            try {
                JSONArray codeArray = new JSONArray(codes);
                // Holds the matches until the loop ends. A code listed twice adds the same config
                // object twice, so ["a-b-h","a-b-h"] yields two entries for one config.
                ArrayList picked = new ArrayList();
                // Output order follows the JSON order. For example, ["f-b-h","a-b-h"] puts the
                // FanTypes.BANNER "h" config first. Unknown codes, and codes with no matching
                // config, are skipped, so a list holding only unknown codes empties configs.
                for (int i = 0; i < codeArray.length(); i++) {
                    AdConfig config = null;
                    String code = codeArray.getString(i);
                    // In the dashed codes, the first part picks the type class, the middle part
                    // the constant and the last part the variant. For example, "a-n-r" becomes
                    // AdmobTypes.NATIVE_BANNER with variant "r".
                    if (code.equals("a-b-h")) {
                        config = findAd(AdmobTypes.BANNER, "h", configs);
                    } else if (code.equals("a-b-r")) {
                        config = findAd(AdmobTypes.BANNER, "r", configs);
                    } else if (code.equals("a-n-h")) {
                        config = findAd(AdmobTypes.NATIVE_BANNER, "h", configs);
                    } else if (code.equals("a-n-r")) {
                        config = findAd(AdmobTypes.NATIVE_BANNER, "r", configs);
                    } else if (code.equals("f-b-h")) {
                        config = findAd(com.obrobex.fan.FanTypes.BANNER, "h", configs);
                    } else if (code.equals("f-b-r")) {
                        config = findAd(com.obrobex.fan.FanTypes.BANNER, "r", configs);
                    } else if (code.equals("f-n-h")) {
                        config = findAd(com.obrobex.fan.FanTypes.NATIVE_BANNER, "h", configs);
                    } else if (code.equals("f-n-r")) {
                        config = findAd(com.obrobex.fan.FanTypes.NATIVE_BANNER, "r", configs);
                    } else if (code.equals("alt")) {
                        // Undashed codes ask for variant "n", so the config must carry exactly
                        // "n"; a config with a null or empty variant does not match.
                        config = findAd(AltamobSdkInitializer.BANNER, "n", configs);
                    } else if (code.equals("alt-init")) {
                        AdConfig initConfig = findAd(AltamobSdkInitializer.BANNER, "n", configs);
                        if (initConfig != null) {
                            // The flag is written into the config's own params, so it stays on
                            // that object after the call. It stays even when a later element makes
                            // parsing fail and configs is left as it was. If both "alt" and
                            // "alt-init" appear, both entries are the same object and both carry
                            // the flag.
                            initConfig.getAdInfo().getParams().putBoolean("only_init", true);
                        }
                        config = initConfig;
                    } else if (code.equals("s")) {
                        config = findAd(ZjadTypes.BANNER, "n", configs);
                    } else if (code.equals("du")) {
                        config = findAd(BaiduRequestBuilder.BANNER, "n", configs);
                    } else if (code.equals("vk")) {
                        config = findAd(com.obrobex.vk.VkTypes.BANNER, "n", configs);
                    }
                    // Null means the code is unknown or no config has that type and variant;
                    // either way the code is dropped without notice.
                    if (config != null) {
                        picked.add(config);
                    }
                }
                // Clearing must wait until the loop ends. findAd searches configs, so clearing
                // earlier would make every lookup return null.
                configs.clear();
                configs.addAll(picked);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return configs;
    }


    //解析native广告列表
    public AdConfigList parseNativeAds(String codes, AdConfigList configs) {
        // Follows the same rules as parseBannerAds, but the same dashed codes map to other
        // constants. Here "a-n-h" finds AdmobTypes.NATIVE with variant "h", where the banner table
        // uses NATIVE_BANNER. Banner-only codes such as "a-b-h" are unknown here and are dropped.
        if (codes != null && !codes.equals("")) {

            try {
                JSONArray codeArray = new JSONArray(codes);
                ArrayList picked = new ArrayList();
                for (int i = 0; i < codeArray.length(); i++) {
                    AdConfig config = null;
                    String code = codeArray.getString(i);
                    if (code.equals("a-n-h")) {
                        config = findAd(AdmobTypes.NATIVE, "h", configs);
                    } else if (code.equals("a-n-r")) {
                        config = findAd(AdmobTypes.NATIVE, "r", configs);
                    } else if (code.equals("f-n-h")) {
                        config = findAd(com.obrobex.fan.FanTypes.NATIVE, "h", configs);
                    } else if (code.equals("f-n-r")) {
                        config = findAd(com.obrobex.fan.FanTypes.NATIVE, "r", configs);
                    } else if (code.equals("alt")) {
                        config = findAd(AltamobSdkInitializer.NATIVE, "n", configs);
                    } else if (code.equals("alt-init")) {
                        AdConfig initConfig = findAd(AltamobSdkInitializer.NATIVE, "n", configs);
                        if (initConfig != null) {
                            // Same in-place only_init flag as in the banner table, set on the
                            // config found for AltamobSdkInitializer.NATIVE.
                            initConfig.getAdInfo().getParams().putBoolean("only_init", true);
                        }
                        config = initConfig;
                    } else if (code.equals("s")) {
                        config = findAd(ZjadTypes.NATIVE, "n", configs);
                    } else if (code.equals("vk")) {
                        config = findAd(com.obrobex.vk.VkTypes.NATIVE, "n", configs);
                    } else if (code.equals("du")) {
                        config = findAd(BaiduRequestBuilder.NATIVE, "n", configs);
                    }
                    if (config != null) {
                        picked.add(config);
                    }
                }
                // configs is the object the caller passed in and gets back, so any other reference
                // to it also sees the filtered list.
                configs.clear();
                configs.addAll(picked);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return configs;
    }

    // 解析插屏广告列表
    public AdConfigList parseInterstitialAds(String codes, AdConfigList configs) {
        // Only "a-i-h", "a-i-r", "f-i-h", "f-i-r", "mop" and "vk" are known here. Codes such as
        // "alt", "s" or "du" are never looked up and fall out of the result.
        if (codes != null && !codes.equals("")) {
            try {
                JSONArray codeArray = new JSONArray(codes);
                ArrayList picked = new ArrayList();
                for (int i = 0; i < codeArray.length(); i++) {
                    AdConfig config = null;
                    String code = codeArray.getString(i);
                    if (code.equals("a-i-h")) {
                        config = findAd(AdmobTypes.INTERSTITIAL, "h", configs);
                    } else if (code.equals("a-i-r")) {
                        config = findAd(AdmobTypes.INTERSTITIAL, "r", configs);
                    } else if (code.equals("f-i-h")) {
                        config = findAd(com.obrobex.fan.FanTypes.INTERSTITIAL, "h", configs);
                    } else if (code.equals("f-i-r")) {
                        config = findAd(com.obrobex.fan.FanTypes.INTERSTITIAL, "r", configs);
                    } else if (code.equals("mop")) {
                        // Like the other undashed codes, "mop" needs a config whose variant is
                        // exactly "n".
                        config = findAd(MopubTypes.INTERSTITIAL, "n", configs);
                    } else if (code.equals("vk")) {
                        config = findAd(com.obrobex.vk.VkTypes.INTERSTITIAL, "n", configs);
                    }
                    if (config != null) {
                        picked.add(config);
                    }
                }
                // If an exception is thrown before this point, configs keeps its full original
                // contents and order.
                configs.clear();
                configs.addAll(picked);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // For null or empty codes, this returns the caller's list untouched.
        return configs;
    }


    // matches the ad type; an empty variant only matches an empty one
    public AdConfig findAd(String type, String variant, AdConfigList configs) {
        // Returns the first match in list order, so a later config with the same type and variant
        // is never chosen. TextUtils.isEmpty treats null and "" alike, so those two match each
        // other. A non-empty variant such as "h" never matches a config whose variant is null.
        for (AdConfig config : configs) {
            if (config.getType().equals(type) && ((TextUtils.isEmpty(variant) && TextUtils.isEmpty(config.getVariant())) || (!TextUtils.isEmpty(variant) && !TextUtils.isEmpty(config.getVariant()) && variant.equals(config.getVariant())))) {
                return config;
            }
        }
        // Also reached at once when configs is empty.
        return null;
    }
}
