// Stand-in for the ad mediation library's banner listener (not served; ad services are not rebuilt).
package com.obrobex.baseadlib.ads.listener;

public interface BannerAdListener extends AdListener {
}
