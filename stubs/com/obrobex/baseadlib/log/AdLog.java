// Stand-in for the ad mediation library's debug log (not served; ad services are not rebuilt).
package com.obrobex.baseadlib.log;

import android.content.Context;
import android.util.Log;

public class AdLog {
    private static final AdLog INSTANCE = new AdLog();

    public static AdLog getInstance() {
        return INSTANCE;
    }

    public void log(Context context, String message) {
        Log.d("AdLog", message);
    }
}
