/*
 * Handles the Yes button of the ad prompt: if the interstitial ad is ready, it is shown and the
 * activity's adShown flag is set; otherwise a new load starts and a toast asks the user to retry
 * later.
 */
package com.quavoza.intelligencegame.klotski;

import android.content.DialogInterface;
import android.widget.Toast;

class AdConfirmListener implements DialogInterface.OnClickListener {
	final ShowAnswerConfirmListener confirmListener;

	public void onClick(DialogInterface dialog, int which) {
		if (confirmListener.buttonListener.activity.interstitialAd
				.isAdReady()) {
			confirmListener.buttonListener.activity.interstitialAd
					.showAd(confirmListener.buttonListener.activity);
			confirmListener.buttonListener.activity.adShown = true;
		} else {
			confirmListener.buttonListener.activity.interstitialAd
					.loadAd();
			Toast.makeText(confirmListener.buttonListener.activity,
					"对不起，广告尚未加载成功，请过会重试！",
					Toast.LENGTH_SHORT).show();
		}

		// Runs whether or not the ad was shown.
		confirmListener.buttonListener.activity.markSolvedB();
	}

	AdConfirmListener(ShowAnswerConfirmListener showanswerconfirmlistener) {
		confirmListener = showanswerconfirmlistener;
	}
}
