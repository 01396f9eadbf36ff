// Stand-in for a network adapter package's type constants (not served; ad services are not rebuilt).
// A type is the class name of the network's adapter; this project holds none, so the mediation skips it.
package com.obrobex.mopub;

public class MopubTypes {
    public static final String INTERSTITIAL = "com.obrobex.mopub.MopubInterstitial";
}
