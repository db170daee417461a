package com.quavoza.intelligencegame.story;

import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;

/**
 * The story screen's interstitial ad: nothing to do on its events.
 */
class InterstitialListener implements InterstitialAdListener {
	final Story story;

	InterstitialListener(Story story) {
		this.story = story;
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
