// Stand-in for a network adapter package's type constants (not served; ad services are not rebuilt).
// A type is the class name of the network's adapter; this project holds none, so the mediation skips them.
package com.obrobex.zjad;

public class ZjadTypes {
    public static final String BANNER = "com.obrobex.zjad.ZjadNativeBanner";
    public static final String NATIVE = "com.obrobex.zjad.ZjadNativeCard";
}
