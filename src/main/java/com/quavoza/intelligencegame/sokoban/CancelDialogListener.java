/*
 * Clears the owner list's loading flag when the attached dialog is cancelled, ending its loading
 * state.
 */
package com.quavoza.intelligencegame.sokoban;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnCancelListener {
	final SokobanList owner;
	CancelDialogListener(SokobanList owner) {
		this.owner = owner;
	}
	
	public void onCancel(DialogInterface dialog) {
		owner.loading = false;
	}
}
