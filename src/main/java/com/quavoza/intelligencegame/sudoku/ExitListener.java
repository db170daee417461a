/*
 * Dialog button handler that closes the dialog and finishes the Sudoku activity with a
 * slide-to-the-right transition.
 */
package com.quavoza.intelligencegame.sudoku;

import android.content.DialogInterface;

import com.quavoza.intelligencegame.R;

class ExitListener implements DialogInterface.OnClickListener
{
	final Sudoku sudoku;

	ExitListener(Sudoku sudoku)
	{
		super();
		this.sudoku = sudoku;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		// The flag is raised before finish(), so it is already set when finishing pauses the
		// activity.
		sudoku.suppressPause=true;
		sudoku.finish();
		sudoku.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
	}

}
