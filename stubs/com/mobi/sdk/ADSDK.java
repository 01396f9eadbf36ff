// Stand-in for a native-ad network SDK (not served; ad services are not rebuilt).
package com.mobi.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

/** Serves one native test ad, on the main thread, once init has run; before that a load fails. */
public class ADSDK {
    private static ADSDK instance;
    private boolean initialized;

    public static synchronized ADSDK getInstance(Context context) {
        if (instance == null) {
            instance = new ADSDK();
        }
        return instance;
    }

    public void init() {
        initialized = true;
    }

    public void loadNativeAd(final ADListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (initialized) {
                listener.onLoaded(Collections.singletonList(new AD("Test ad", "test:icon", "test:cover")), "");
            } else {
                listener.onError(new ADError(1, "not initialized"), "");
            }
        });
    }
}
