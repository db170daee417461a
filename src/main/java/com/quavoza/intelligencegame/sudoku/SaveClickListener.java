package com.quavoza.intelligencegame.sudoku;

import android.content.DialogInterface;

/**
 * "Save" on the pause dialog: SaveThread writes the game and closes the screen.
 */
class SaveClickListener implements DialogInterface.OnClickListener
{
	final GameHandler handler;

	SaveClickListener(GameHandler handler)
	{
		this.handler = handler;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		new SaveThread(handler.game).start();
	}
}
