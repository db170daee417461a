/*
 * Dialog button listener whose click only dismisses the dialog that raised it.
 */
package com.quavoza.intelligencegame.riddle;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final RiddleList list;

	DismissDialogListener(RiddleList list) {
		this.list = list;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
