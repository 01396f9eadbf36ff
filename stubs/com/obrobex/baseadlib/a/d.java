// Stand-in for the ad mediation library, short name of its config list (ads.AdConfigList).
package com.obrobex.baseadlib.a;

import com.obrobex.baseadlib.ads.AdConfigList;
import com.obrobex.baseadlib.ads.listener.AdListener;

public class d extends AdConfigList {
    public d(AdListener listener) {
        super(listener);
    }
}
