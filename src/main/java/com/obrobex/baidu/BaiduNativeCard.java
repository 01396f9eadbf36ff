package com.obrobex.baidu;

import android.app.Activity;
import android.widget.ImageView;

import com.obrobex.baseadlib.ads.AdConfig;
import com.obrobex.baseadlib.ads.AdRequestParams;
import com.obrobex.baseadlib.ads.mediation.CardMediation;
import com.obrobex.baseadlib.ads.mediation.MediationAd;

/**
 * Baidu card adapter for the mediation base. loadAd stores the listener and delegates to a private
 * loadAd, and destroy clears both image views under the inherited lock. The icon callback checks
 * mainImageView under that same lock, so after destroy a late image result neither sets a bitmap
 * nor reports the card.
 */
public class BaiduNativeCard extends CardMediation {

	AdConfig adConfig;

	//View
	ImageView iconView;
	/**
	 * BaiduNativeCardIconCallback writes the loaded bitmap here, not into iconView.
	 */
	ImageView mainImageView;
	//listener
	MediationAd.MediationListener loadListener;
	//layout id
	int layoutId = R.layout.ad_native_card;

	@Override
	public void loadAd(Activity activity, AdRequestParams serverParameters, MediationAd.MediationListener listener) {
		// Stored before the request so that callbacks can report through it.
		loadListener = listener;
		loadAd(activity);
	}

	private void loadAd(Activity activity) {

	}


	@Override
	public void destroy(Activity activity) {
		synchronized (lock) {
			if (iconView != null) {
				iconView = null;
			}
			if (mainImageView != null) {
				mainImageView = null;
			}
		}
	}

}
