/*
 * On Yes, reloads the puzzle's starting arrangement through the activity; the restart button's
 * dialog uses this to reset the board.
 */
package com.quavoza.intelligencegame.klotski;

import android.content.DialogInterface;

class RestartConfirmListener implements DialogInterface.OnClickListener {
	final KlotskiButtonListener buttonListener;

	public void onClick(DialogInterface dialog, int which) {
		buttonListener.activity.loadArrangement();
	}

	RestartConfirmListener(KlotskiButtonListener klotskibuttonlistener) {
		buttonListener = klotskibuttonlistener;
	}
}
