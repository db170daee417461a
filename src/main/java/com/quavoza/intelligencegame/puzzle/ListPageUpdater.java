/*
 * Rebuilds the list for the current page and writes the page indicator.
 */
package com.quavoza.intelligencegame.puzzle;

import android.widget.TextView;

import com.quavoza.intelligencegame.R;

class ListPageUpdater implements Runnable {
    ListPageUpdater(PuzzleList puzzleList) {
        this.puzzleList = puzzleList;
    }
    
    @Override
	public void run() {
        ((TextView) this.puzzleList.findViewById(R.id.rightText)).setText(Integer.toString((this.puzzleList.pageOffset / 10) + 1) + "/" + Integer.toString(((this.puzzleList.totalItems + 10) - 1) / 10));
        // A fresh adapter is set on each call, built from the page offset, the row count and
        // PuzzleList's arrays.
        PuzzleAdapter listAdapter = new PuzzleAdapter(this.puzzleList, this.puzzleList.pageOffset, this.puzzleList.pageItemCount, this.puzzleList.difficulties, this.puzzleList.titles, this.puzzleList.itemViews, this.puzzleList.itemTitleViews);
        this.puzzleList.setListAdapter(listAdapter);
    }

    final PuzzleList puzzleList;
}
