/*
 * Checks for a finished board on its own thread: it goes on only if checkConflict returns true for
 * the latest undo node's start cell and each of its values, and all 81 cells are nonzero.
 */
package com.quavoza.intelligencegame.sudoku;

import android.os.Message;

class CompletionChecker extends Thread
{
	final Sudoku sudoku;

	CompletionChecker(Sudoku sudoku)
	{
		super();
		this.sudoku = sudoku;
	}

	public void run()
	{
		if ((sudoku.checkConflict(sudoku.undoNode.start))) {
			if (sudoku.undoNode.values != null) {
				for (int i = 0; i < sudoku.undoNode.values.length; i++) {
					if (!(sudoku.checkConflict(sudoku.undoNode.values[i]))) {
						return;
					}
				}
			}
		} else {
			return;
		}

		for (int i=0; i<81; i++) 
		{
			if (sudoku.cells[i].getNum()==0) return;
		}

		// A win stops the timer, posts message 2 to wrongHandler, and then sets solved.
		sudoku.timeView.stop();
		Message msg=new Message();
		msg.what=2;
		sudoku.wrongHandler.sendMessage(msg);
		sudoku.solved=true;
	}

}
