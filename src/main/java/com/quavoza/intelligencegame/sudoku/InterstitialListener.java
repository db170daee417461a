package com.quavoza.intelligencegame.sudoku;

import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;

/**
 * Listener of the game's interstitial ad; GameHandler case 4 shows the ad when it is ready.
 */
class InterstitialListener implements InterstitialAdListener {
	final Sudoku game;

	InterstitialListener(Sudoku game) {
		this.game = game;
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
