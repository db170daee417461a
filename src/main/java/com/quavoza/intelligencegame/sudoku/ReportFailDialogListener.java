package com.quavoza.intelligencegame.sudoku;

import android.content.DialogInterface;

/**
 * OK on a dialog of GameHandler: only closes it.
 */
class ReportFailDialogListener implements DialogInterface.OnClickListener
{
	final GameHandler handler;

	ReportFailDialogListener(GameHandler handler)
	{
		this.handler = handler;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
