/*
 * Confirming the show-answer dialog stops auto play and resets the board. It then fixes the answer
 * line at 0 and flags playback busy before starting ReleaseWaitThread.
 */
package com.quavoza.intelligencegame.interchess;

import android.content.DialogInterface;

class ShowAnswerConfirmListener implements DialogInterface.OnClickListener {

	final ButtonClickListener parent;

	ShowAnswerConfirmListener(final ButtonClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		parent.activity.autoPlay = false;
		parent.activity.boardReady = false;
		parent.activity.resetBoard();
		parent.activity.answerIndex = 0;
		parent.activity.answering = true;
		final ReleaseWaitThread t = new ReleaseWaitThread(parent.activity);
		t.start();
	}
}
