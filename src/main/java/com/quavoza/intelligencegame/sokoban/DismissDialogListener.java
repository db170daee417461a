/*
 * Dialog button listener that dismisses the dialog it was clicked on, whichever button was
 * pressed.
 */
package com.quavoza.intelligencegame.sokoban;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final SokobanList owner;
	DismissDialogListener(SokobanList owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
	}
}
