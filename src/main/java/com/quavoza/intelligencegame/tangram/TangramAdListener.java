package com.quavoza.intelligencegame.tangram;

import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;

/**
 * Listener of the tangram screen's interstitial ad; showing is left to TangramHandler.
 */
class TangramAdListener implements InterstitialAdListener {
	final Tangram tangram;

	TangramAdListener(Tangram tangram) {
		this.tangram = tangram;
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
