/*
 * Finds which visible cell image was tapped by comparing the view with the list's cell images,
 * tints that cell, and hands its index to a new CellClickThread.
 */
package com.quavoza.intelligencegame.sudoku;

import android.graphics.Color;
import android.view.View;

class CellClickListener implements android.view.View.OnClickListener {
	final SudokuList list;
	CellClickListener(SudokuList list) {
		this.list = list;
	}
	@Override
	public void onClick(View v) {
		for (int i = 0;i<this.list.visibleCount;i++) {
			if (v.equals(this.list.cellImages[i])) {
				this.list.cellImages[i].setBackgroundColor(Color.rgb(128, 128, 64));
				new CellClickThread(this.list,i).start();
				break;
			}
		}

	}
}
