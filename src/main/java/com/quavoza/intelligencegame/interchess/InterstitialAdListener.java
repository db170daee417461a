package com.quavoza.intelligencegame.interchess;

import com.baidu.mobads.InterstitialAd;

/**
 * The game screen's interstitial ad: nothing to do on its events.
 */
class InterstitialAdListener implements com.baidu.mobads.InterstitialAdListener {
	final ChessActivity activity;

	InterstitialAdListener(ChessActivity activity) {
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
