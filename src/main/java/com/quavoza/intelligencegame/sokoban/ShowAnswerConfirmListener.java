/*
 * Calls replayNextMove on the Sokoban activity held by the ButtonClickListener when its dialog
 * button is clicked, ignoring which button it was.
 */
package com.quavoza.intelligencegame.sokoban;

import android.content.DialogInterface;

class ShowAnswerConfirmListener implements DialogInterface.OnClickListener {	//确认显示解道
	final ButtonClickListener buttonListener;
	ShowAnswerConfirmListener(ButtonClickListener buttonListener) {
		this.buttonListener = buttonListener;
	}

	public void onClick(DialogInterface dialog, int which) {
		buttonListener.activity.replayNextMove();
	}
}
