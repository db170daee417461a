/*
 * Dialog button handler that, on any click, calls showAnswer and then markSolvedInListB on the
 * controller's game.
 */
package com.quavoza.intelligencegame.sudoku;

import android.content.DialogInterface;

class ContinueListener implements DialogInterface.OnClickListener
{
	final GameController owner;

	ContinueListener(GameController owner)
	{
		super();
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		owner.game.showAnswer();
		owner.game.markSolvedInListB();
	}

}
