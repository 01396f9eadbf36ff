package com.obrobex.admob;

/**
 * The AdMob config types: each is the class name of the adapter that serves it.
 */
public class AdmobTypes {
    public static final String BANNER = AdmobBanner.class.getName();
    public static final String NATIVE_BANNER = AdmobNativeBanner.class.getName();
    public static final String NATIVE = AdmobNativeCard.class.getName();
    public static final String INTERSTITIAL = AdmobInterstitial.class.getName();
}
