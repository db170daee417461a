package com.quavoza.intelligencegame.sudoku;

import android.content.DialogInterface;

/**
 * OK on a dialog of GameHandler: only closes it.
 */
class RankDialogListener implements DialogInterface.OnClickListener
{
	final GameHandler handler;

	RankDialogListener(GameHandler handler)
	{
		this.handler = handler;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
