/*
 * Handles the positive answer of the resume prompt. It closes the dialog and starts the Sudoku
 * activity for a result, passing baseOffset as both the item number and the item sum, with a left
 * push transition.
 */
package com.quavoza.intelligencegame.sudoku;

import android.content.DialogInterface;
import android.content.Intent;

import com.quavoza.intelligencegame.R;

class ResumeClickListener implements android.content.DialogInterface.OnClickListener {
	final SudokuListHandler handler;
	ResumeClickListener(SudokuListHandler handler) {
		this.handler = handler;
	}
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Intent intent = new Intent(this.handler.list, Sudoku.class);
		intent.putExtra("itemno", this.handler.list.baseOffset);
		intent.putExtra("itemsum", this.handler.list.baseOffset);
		this.handler.list.startActivityForResult(intent, 0);
		this.handler.list.overridePendingTransition(R.anim.push_left_in,  R.anim.push_left_out);
	}
}
