/*
 * Dialog button handler that resets the board through the controller's game when any button it is
 * attached to is clicked.
 */
package com.quavoza.intelligencegame.sudoku;

import android.content.DialogInterface;

class ResetListener implements DialogInterface.OnClickListener
{
	final GameController owner;

	ResetListener(GameController owner)
	{
		super();
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		owner.game.resetBoard();
	}

}
