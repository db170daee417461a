package com.quavoza.intelligencegame.rule;

import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;

/**
 * Listener of Rule's interstitial ad. RuleHandler shows the ad when it is ready, so nothing needs
 * doing here.
 */
class RuleAdListener implements InterstitialAdListener {
	final Rule rule;

	RuleAdListener(Rule rule)
	{
		this.rule = rule;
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
