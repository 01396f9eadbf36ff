// Stand-in for a native-ad network SDK (not served; ad services are not rebuilt).
package com.mobi.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

/** Serves one native test ad, on the main thread after a network's delay, once init has run; before that a load fails. */
public class ADSDK {
    /** A network answers a request after this delay, as a real one does. */
    private static final long DELAY_MS = 300;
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
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (initialized) {
                listener.onLoaded(Collections.singletonList(new AD("Test ad", "test:icon", "test:cover")), "");
            } else {
                listener.onError(new ADError(1, "not initialized"), "");
            }
        }, DELAY_MS);
    }
}
