/*
 * Dialog button handler whose click only closes the dialog and leaves the game state untouched.
 */
package com.quavoza.intelligencegame.sudoku;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener
{
	final Sudoku sudoku;

	DismissListener(Sudoku sudoku)
	{
		super();
		this.sudoku = sudoku;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
