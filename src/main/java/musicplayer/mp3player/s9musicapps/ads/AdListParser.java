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
 * Turns a JSON array of short codes into an ordered subset of an existing AdConfigList. It never
 * creates configs; it only picks ones already in the list.
 */
public class AdListParser {

    // 解析banner广告列表
    public AdConfigList parseBannerAds(String str, AdConfigList dVar) {

        // Null or empty input returns dVar unchanged. Invalid JSON is caught below and also leaves
        // dVar unchanged, because dVar is cleared only after the whole loop succeeds.
        if (str != null && !str.equals("")) {

            try {
                JSONArray jSONArray = new JSONArray(str);
                ArrayList arrayList = new ArrayList();
                // Output order follows the JSON order. For example, ["f-b-h","a-b-h"] puts the
                // FanTypes.BANNER "h" config first. Unknown codes, and codes with no matching
                // config, are skipped, so a list holding only unknown codes empties dVar.
                for (int i = 0; i < jSONArray.length(); i++) {
                    AdConfig findAd = null;
                    String string = jSONArray.getString(i);
                    // Each code selects a type plus a variant. findAd returns the first config
                    // with that pair, so a repeated code adds the same object twice.
                    if (string.equals("a-b-h")) {
                        findAd = findAd(AdmobTypes.BANNER, "h", dVar);
                    } else if (string.equals("a-b-r")) {
                        findAd = findAd(AdmobTypes.BANNER, "r", dVar);
                    } else if (string.equals("a-n-h")) {
                        findAd = findAd(AdmobTypes.NATIVE_BANNER, "h", dVar);
                    } else if (string.equals("a-n-r")) {
                        findAd = findAd(AdmobTypes.NATIVE_BANNER, "r", dVar);
                    } else if (string.equals("f-b-h")) {
                        findAd = findAd(com.obrobex.fan.FanTypes.BANNER, "h", dVar);
                    } else if (string.equals("f-b-r")) {
                        findAd = findAd(com.obrobex.fan.FanTypes.BANNER, "r", dVar);
                    } else if (string.equals("f-n-h")) {
                        findAd = findAd(com.obrobex.fan.FanTypes.NATIVE_BANNER, "h", dVar);
                    } else if (string.equals("f-n-r")) {
                        findAd = findAd(com.obrobex.fan.FanTypes.NATIVE_BANNER, "r", dVar);
                    } else if (string.equals("alt")) {
                        findAd = findAd(AltamobSdkInitializer.BANNER, "n", dVar);
                    } else if (string.equals("alt-init")) {
                        // The flag is set on the shared config object itself. An "alt" entry in
                        // the same list resolves to that same object, so it carries only_init too.
                        AdConfig findAd2 = findAd(AltamobSdkInitializer.BANNER, "n", dVar);
                        if (findAd2 != null) {
                            findAd2.getAdInfo().getParams().putBoolean("only_init", true);
                        }
                        findAd = findAd2;
                    } else if (string.equals("s")) {
                        findAd = findAd(ZjadTypes.BANNER, "n", dVar);
                    } else if (string.equals("du")) {
                        findAd = findAd(BaiduRequestBuilder.BANNER, "n", dVar);
                    } else if (string.equals("vk")) {
                        findAd = findAd(com.obrobex.vk.VkTypes.BANNER, "n", dVar);
                    }
                    if (findAd != null) {
                        arrayList.add(findAd);
                    }
                }
                // Clearing must wait until the loop ends. findAd searches dVar, so clearing
                // earlier would make every lookup return null.
                dVar.clear();
                dVar.addAll(arrayList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The caller's own list is returned, changed in place on success.
        return dVar;
    }


    //解析native广告列表
    public AdConfigList parseNativeAds(String str, AdConfigList dVar) {
        if (str != null && !str.equals("")) {

            try {
                JSONArray jSONArray = new JSONArray(str);
                ArrayList arrayList = new ArrayList();
                for (int i = 0; i < jSONArray.length(); i++) {
                    AdConfig findAd = null;
                    String string = jSONArray.getString(i);
                    // The "a-b-*" and "f-b-*" codes are not recognised here and are dropped.
                    if (string.equals("a-n-h")) {
                        findAd = findAd(AdmobTypes.NATIVE, "h", dVar);
                    } else if (string.equals("a-n-r")) {
                        findAd = findAd(AdmobTypes.NATIVE, "r", dVar);
                    } else if (string.equals("f-n-h")) {
                        findAd = findAd(com.obrobex.fan.FanTypes.NATIVE, "h", dVar);
                    } else if (string.equals("f-n-r")) {
                        findAd = findAd(com.obrobex.fan.FanTypes.NATIVE, "r", dVar);
                    } else if (string.equals("alt")) {
                        findAd = findAd(AltamobSdkInitializer.NATIVE, "n", dVar);
                    } else if (string.equals("alt-init")) {
                        AdConfig findAd2 = findAd(AltamobSdkInitializer.NATIVE, "n", dVar);
                        if (findAd2 != null) {
                            findAd2.getAdInfo().getParams().putBoolean("only_init", true);
                        }
                        findAd = findAd2;
                    } else if (string.equals("s")) {
                        findAd = findAd(ZjadTypes.NATIVE, "n", dVar);
                    } else if (string.equals("vk")) {
                        findAd = findAd(com.obrobex.vk.VkTypes.NATIVE, "n", dVar);
                    } else if (string.equals("du")) {
                        findAd = findAd(BaiduRequestBuilder.NATIVE, "n", dVar);
                    }
                    if (findAd != null) {
                        arrayList.add(findAd);
                    }
                }
                dVar.clear();
                dVar.addAll(arrayList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dVar;
    }

    // 解析插屏广告列表
    public AdConfigList parseInterstitialAds(String str, AdConfigList dVar) {
        if (str != null && !str.equals("")) {
            try {
                JSONArray jSONArray = new JSONArray(str);
                ArrayList arrayList = new ArrayList();
                for (int i = 0; i < jSONArray.length(); i++) {
                    AdConfig findAd = null;
                    String string = jSONArray.getString(i);
                    // Only these six codes are recognised for interstitials. Anything else,
                    // including "alt" and "s", is dropped.
                    if (string.equals("a-i-h")) {
                        findAd = findAd(AdmobTypes.INTERSTITIAL, "h", dVar);
                    } else if (string.equals("a-i-r")) {
                        findAd = findAd(AdmobTypes.INTERSTITIAL, "r", dVar);
                    } else if (string.equals("f-i-h")) {
                        findAd = findAd(com.obrobex.fan.FanTypes.INTERSTITIAL, "h", dVar);
                    } else if (string.equals("f-i-r")) {
                        findAd = findAd(com.obrobex.fan.FanTypes.INTERSTITIAL, "r", dVar);
                    } else if (string.equals("mop")) {
                        findAd = findAd(MopubTypes.INTERSTITIAL, "n", dVar);
                    } else if (string.equals("vk")) {
                        findAd = findAd(com.obrobex.vk.VkTypes.INTERSTITIAL, "n", dVar);
                    }
                    if (findAd != null) {
                        arrayList.add(findAd);
                    }
                }
                dVar.clear();
                dVar.addAll(arrayList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dVar;
    }


    // matches the ad type; an empty variant only matches an empty one
    public AdConfig findAd(String str, String str2, AdConfigList dVar) {
        for (AdConfig baseAdConfig : dVar) {
            // The type must match exactly, and non-empty variants must be equal. The first match
            // wins, so a later config with the same type and variant is never returned.
            if (baseAdConfig.getType().equals(str) && ((TextUtils.isEmpty(str2) && TextUtils.isEmpty(baseAdConfig.getVariant())) || (!TextUtils.isEmpty(str2) && !TextUtils.isEmpty(baseAdConfig.getVariant()) && str2.equals(baseAdConfig.getVariant())))) {
                return baseAdConfig;
            }
        }
        return null;
    }
}
