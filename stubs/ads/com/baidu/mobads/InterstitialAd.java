/* Stand-in for the ad service's full-screen ad (com.baidu.mobads): the ad service is not rebuilt; no ad is ever ready. */
package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;

public class InterstitialAd {
	private InterstitialAdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setListener(InterstitialAdListener l) {
		listener = l;
	}

	public void loadAd() {
		if (listener != null)
			listener.onAdFailed("no ad service");
	}

	public boolean isAdReady() {
		return false;
	}

	public void showAd(Activity activity) {
	}
}
