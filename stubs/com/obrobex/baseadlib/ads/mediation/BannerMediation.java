// Stand-in for the ad mediation library's banner adapter base (not served; ad services are not rebuilt).
package com.obrobex.baseadlib.ads.mediation;

public abstract class BannerMediation extends MediationAd {
}
