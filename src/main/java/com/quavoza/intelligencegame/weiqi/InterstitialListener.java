package com.quavoza.intelligencegame.weiqi;

import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;

/**
 * The go screen's interstitial ad: nothing to do on its events.
 */
class InterstitialListener implements InterstitialAdListener {
	final WeiQiActivity activity;

	InterstitialListener(WeiQiActivity activity) {
		this.activity = activity;
	}

	public void onAdReady() {
	}

	public void onAdPresent() {
	}

	public void onAdClick(InterstitialAd ad) {
	}

	public void onAdDismissed() {
	}

	public void onAdFailed(String reason) {
	}
}
