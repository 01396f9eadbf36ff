// Stand-in for the ad mediation library, short name of its load error (ads.AdError).
package com.obrobex.baseadlib.a;

import com.obrobex.baseadlib.ads.AdError;

public class b_2 extends AdError {
    public b_2(String message) {
        super(message);
    }

    /** The error under this name, for the short-name listeners in a.b. */
    public static b_2 from(AdError error) {
        return error instanceof b_2 ? (b_2) error : new b_2(String.valueOf(error));
    }
}
