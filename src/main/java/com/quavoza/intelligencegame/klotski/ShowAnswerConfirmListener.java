/*
 * Handles Yes on the show-answer dialog: it either starts the answer or first asks the user,
 * through AdConfirmListener, to view an ad. answerLevel is the per-item bit read by
 * KlotskiButtonListener, and it is 1 by default.
 */
package com.quavoza.intelligencegame.klotski;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.quavoza.intelligencegame.R;

class ShowAnswerConfirmListener implements DialogInterface.OnClickListener {
	private final byte answerLevel;
	final KlotskiButtonListener buttonListener;

	public void onClick(DialogInterface dialog, int which) {
		// The answer shows at once if the level is 3 or less, an ad was shown, or the bit is 1.
		// Otherwise the ad prompt appears.
		if (buttonListener.activity.level <= 3
				|| buttonListener.activity.adShown
				|| answerLevel == 1) {
			// With no move history, the answer starts stepping at once; otherwise the board is
			// reloaded from its start and a ReplayThread plays it.
			if (buttonListener.activity.moveHistory == null)
				buttonListener.activity.replayNextMove();
			else {
				buttonListener.activity.arrangeLoaded = false;
				buttonListener.activity.loadArrangement();
				new ReplayThread(buttonListener.activity).start();
			}

			// Only a zero bit records the item through markSolvedB.
			if (answerLevel == 0)
				buttonListener.activity.markSolvedB();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					buttonListener.activity);
			builder.setMessage(
					"4级难度以上的题目需要点击了随后显示的广告或屏幕上方的广告后才能看到答案（点击后即可关闭广告），是否继续？")
					.setPositiveButton(
							buttonListener.activity
									.getString(R.string.Yes),
							new AdConfirmListener(this))
					.setNegativeButton("否", null).show();
		}
	}

	ShowAnswerConfirmListener(KlotskiButtonListener klotskibuttonlistener,
			byte byte0) {
		buttonListener = klotskibuttonlistener;
		answerLevel = byte0;
	}
}
