// Stand-in for a network adapter package's type constants (not served; ad services are not rebuilt).
// A type is the class name of the network's adapter; this project holds none, so the mediation skips them.
package com.obrobex.fan;

public class FanTypes {
    public static final String BANNER = "com.obrobex.fan.FanBanner";
    public static final String NATIVE_BANNER = "com.obrobex.fan.FanNativeBanner";
    public static final String NATIVE = "com.obrobex.fan.FanNativeCard";
    public static final String INTERSTITIAL = "com.obrobex.fan.FanInterstitial";
}
