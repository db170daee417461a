package com.quavoza.intelligencegame.weiqi;

import android.content.DialogInterface;

/**
 * Replays answer line 0 from an empty board.
 */
class ShowAnswerConfirmListener implements DialogInterface.OnClickListener {
	final ToolbarClickListener owner;

	ShowAnswerConfirmListener(ToolbarClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.activity.clearBoard();
		owner.activity.lineIndex = 0;
		// "empty" marks a line with no comment, and the status text is then left unchanged.
		if (owner.activity.commentLines[owner.activity.lineIndex].equals("empty") == false) {
			owner.activity.statusText
					.setText(owner.activity.commentLines[owner.activity.lineIndex]);
		}
		owner.activity.replayMove();
	}
}
