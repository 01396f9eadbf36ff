// Stand-in for the ad mediation library's request parameters (not served; ad services are not rebuilt).
package com.obrobex.baseadlib.ads;

import android.os.Bundle;

/** The parameters of one adapter request: the flags of the config being loaded. */
public class AdRequestParams {
    private final Bundle params;

    public AdRequestParams(Bundle params) {
        this.params = params;
    }

    public Bundle getParams() {
        return params;
    }
}
