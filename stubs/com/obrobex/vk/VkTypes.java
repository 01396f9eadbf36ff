// Stand-in for a network adapter package's type constants (not served; ad services are not rebuilt).
// A type is the class name of the network's adapter; this project holds none, so the mediation skips them.
package com.obrobex.vk;

public class VkTypes {
    public static final String BANNER = "com.obrobex.vk.VkNativeBanner";
    public static final String NATIVE = "com.obrobex.vk.VkNativeCard";
    public static final String INTERSTITIAL = "com.obrobex.vk.VkInterstitial";
}
