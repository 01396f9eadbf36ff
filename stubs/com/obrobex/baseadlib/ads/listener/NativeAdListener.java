// Stand-in for the ad mediation library's native-ad listener (not served; ad services are not rebuilt).
package com.obrobex.baseadlib.ads.listener;

public interface NativeAdListener extends AdListener {
}
