/*
 * Calls restoreLevel on the Sokoban activity held by the ButtonClickListener when its dialog
 * button is clicked, whichever button it is.
 */
package com.quavoza.intelligencegame.sokoban;

import android.content.DialogInterface;

class RestartConfirmListener implements DialogInterface.OnClickListener {	//确认重新开始
	final ButtonClickListener buttonListener;
	RestartConfirmListener(ButtonClickListener buttonListener) {
		this.buttonListener = buttonListener;
	}

	public void onClick(DialogInterface dialog, int which) {
		buttonListener.activity.restoreLevel();
	}
}
