/*
 * Dialog button listener that just dismisses the dialog it belongs to.
 */
package com.quavoza.intelligencegame.interchess;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {

	final ChessList list;

	DismissListener(final ChessList list) {
		this.list = list;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}
