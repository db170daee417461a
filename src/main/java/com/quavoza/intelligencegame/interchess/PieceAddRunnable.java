/*
 * Adds the newest stored piece, pieces[pieceCount - 1], to the board and places it on a 40-unit
 * grid scaled from the 320-unit board drawing. Each piece is a 36-unit square inset 2 units into
 * its cell. At scale 1.5, column 2, row 3 lands at boardLeft + 123, boardTop + 183, with a size of
 * 54.
 */
package com.quavoza.intelligencegame.interchess;

import android.widget.AbsoluteLayout;

class PieceAddRunnable implements Runnable
{
    final ChessActivity activity;

    PieceAddRunnable(ChessActivity activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        activity.boardLayout.addView(activity.pieces[activity.pieceCount - 1]);
        AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0);
        lp.x = activity.boardLeft + (int)((2.0 + 40.0 * activity.pieces[activity.pieceCount - 1].column) * activity.scale);
        lp.y = activity.boardTop + (int)((2.0 + 40.0 * activity.pieces[activity.pieceCount - 1].row) * activity.scale);
        lp.width = lp.height = (int)(36.0 * activity.scale);
        activity.pieces[activity.pieceCount - 1].setLayoutParams(lp);
    }
}
