package com.obrobex.altamob;

import android.content.Context;

import com.mobi.sdk.ADSDK;

/**
 * Initializer of Altamob SDK
 */

public class AltamobSdkInitializer {
    public static final String nativeCardClassName = AltamobNativeCard.class.getName();
    public static final String nativeBannerClassName = AltamobNativeBanner.class.getName();
    // The config types of the banner and native lists: each is the class name of its adapter.
    public static final String BANNER = nativeBannerClassName;
    public static final String NATIVE = nativeCardClassName;

    private static boolean initialized = false;

    public static void initSdk(Context context) {
        try {
            // initialized is set only after init() returns, so a call that throws leaves it false
            // and the next call tries again.
            if (!initialized) {
                ADSDK.getInstance(context.getApplicationContext()).init();
                initialized = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
