/*
 * Positive button of the restart confirmation opened by ToolbarClickListener; clicking it clears
 * the activity's board.
 */
package com.quavoza.intelligencegame.weiqi;

import android.content.DialogInterface;

class RestartConfirmListener implements DialogInterface.OnClickListener {
	final ToolbarClickListener owner;

	RestartConfirmListener(ToolbarClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.activity.clearBoard();
	}
}
