package com.obrobex.baidu;

import android.app.Activity;
import android.widget.ImageView;

import com.obrobex.baseadlib.ads.AdConfig;
import com.obrobex.baseadlib.ads.AdRequestParams;
import com.obrobex.baseadlib.ads.mediation.CardMediation;
import com.obrobex.baseadlib.ads.mediation.Mediation;

public class BaiduNativeCard extends CardMediation {

	AdConfig adLoader;

	//View
	ImageView iconView;
	ImageView mainImageView;
	//listener
	Mediation.MediationListener loadListener;
	//layout id
	int layoutId = R.layout.ad_native_card;

	@Override
	public void load(Activity activity, AdRequestParams serverParameters, Mediation.MediationListener listener) {
		loadListener = listener;
		loadAd(activity);
	}

	private void loadAd(Activity activity) {

	}


	@Override
	public void destroy(Activity activity) {
		// Both image views are cleared under the lock BaiduNativeCardIconCallback takes, so an
		// image arriving after destroy is dropped unreported.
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
