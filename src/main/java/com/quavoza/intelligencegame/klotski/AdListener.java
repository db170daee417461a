/*
 * Receives the klotski screen's interstitial ad events for KlotskiActivity. The ready, present,
 * click and dismiss events do nothing.
 */
package com.quavoza.intelligencegame.klotski;

import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.quavoza.intelligencegame.AppLog;

/**
 * Listener of the game's interstitial ad; it only logs a failure.
 */
class AdListener implements InterstitialAdListener {
	final KlotskiActivity activity;

	AdListener(KlotskiActivity activity) {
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
		// The prefix marks klotski failures in the shared AppLog output.
		AppLog.log("klotski ad failed: " + reason);
	}
}
