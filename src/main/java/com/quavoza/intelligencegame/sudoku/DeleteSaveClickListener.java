/*
 * Handles the negative answer of the resume prompt. It closes the dialog and deletes the given
 * saved-game file, so the prompt, which needs that file to exist, does not come back for it.
 */
package com.quavoza.intelligencegame.sudoku;

import android.content.DialogInterface;

import java.io.File;

class DeleteSaveClickListener implements android.content.DialogInterface.OnClickListener {
	final SudokuListHandler handler;
	private final File saveFile;
	DeleteSaveClickListener(SudokuListHandler handler, File file) {
		this.handler = handler;
		saveFile = file;
	}
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		saveFile.delete();
	}
}
