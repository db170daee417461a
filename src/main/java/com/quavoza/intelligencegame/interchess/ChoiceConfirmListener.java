/*
 * Confirming the choice dialog stops auto play, marks the board not ready and resets it. It then
 * makes choiceIndex the answer line and flags playback busy before starting ReleaseWaitThread.
 */
package com.quavoza.intelligencegame.interchess;

import android.content.DialogInterface;

class ChoiceConfirmListener implements DialogInterface.OnClickListener {

	final ButtonClickListener parent;

	ChoiceConfirmListener(final ButtonClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		parent.activity.autoPlay = false;
		parent.activity.boardReady = false;
		parent.activity.resetBoard();
		// choiceIndex was either reset to 0 when the dialog opened or set by ChoiceSelectListener.
		parent.activity.answerIndex = parent.activity.choiceIndex;
		parent.activity.answering = true;
		final ReleaseWaitThread t = new ReleaseWaitThread(parent.activity);
		t.start();
	}
}
