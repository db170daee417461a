/*
 * Receives the interstitial ad events for SokobanActivity. Every callback is empty, so readiness,
 * display, clicks, dismissal and failures cause no action here.
 */
package com.quavoza.intelligencegame.sokoban;

import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;

class AdListener implements InterstitialAdListener {	//插屏广告事件
	final SokobanActivity activity;
	AdListener(SokobanActivity activity) {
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
