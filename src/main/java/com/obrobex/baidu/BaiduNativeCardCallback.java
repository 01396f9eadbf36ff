/*
 * Holds the card, the activity and the load listener of one Baidu card request; all three are
 * final and set only in the constructor.
 */
package com.obrobex.baidu;

import android.app.Activity;

import com.obrobex.baseadlib.ads.mediation.MediationAd;

class BaiduNativeCardCallback {
    final BaiduNativeCard card;
    final Activity activity;
    final MediationAd.MediationListener loadListener;


    BaiduNativeCardCallback(BaiduNativeCard card, Activity activity, MediationAd.MediationListener listener) {
        this.card = card;
        this.activity = activity;
        this.loadListener = listener;
    }
}
