// Stand-in for the ad mediation library's network config (not served; ad services are not rebuilt).
package com.obrobex.baseadlib.ads;

import android.os.Bundle;

/**
 * One network config: its type is the class name of the adapter that serves it, its variant "h", "r" or "n".
 */
public class AdConfig {
    private final String type;
    private final String variant;
    private final AdInfo adInfo = new AdInfo();

    public AdConfig(String type, String variant) {
        this.type = type;
        this.variant = variant;
    }

    public String getType() {
        return type;
    }

    public String getVariant() {
        return variant;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    /** Per-config flags handed to the adapter with each request (e.g. "only_init"). */
    public static class AdInfo {
        private final Bundle params = new Bundle();

        public Bundle getParams() {
            return params;
        }
    }
}
