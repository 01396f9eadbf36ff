// Stand-in for the ad mediation library's native-card adapter base (not served; ad services are not rebuilt).
package com.obrobex.baseadlib.ads.mediation;

public abstract class CardMediation extends MediationAd {
}
