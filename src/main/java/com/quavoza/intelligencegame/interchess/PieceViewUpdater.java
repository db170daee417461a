/*
 * Moves selectedPiece to animFromX, animFromY while keeping its current size. If targetPiece's
 * last laid-out left and top match that spot exactly, the piece is taken off the layout and out of
 * the pieces array.
 */
package com.quavoza.intelligencegame.interchess;

import android.widget.AbsoluteLayout;

import com.quavoza.intelligencegame.AppLog;

class PieceViewUpdater implements Runnable
{
    final ChessActivity activity;

    PieceViewUpdater(ChessActivity activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.WRAP_CONTENT, 
                AbsoluteLayout.LayoutParams.WRAP_CONTENT, 
                0, 0);
        lp.x = activity.animFromX;
        lp.y = activity.animFromY;
        lp.width = activity.selectedPiece.getWidth();
        lp.height = activity.selectedPiece.getHeight();
        activity.selectedPiece.setLayoutParams(lp);
        // the moved piece landed on another piece: take the covered one off the board
        if((activity.targetPiece != null)
                && (activity.animFromX == activity.targetPiece.getLeft()) 
                && (activity.animFromY == activity.targetPiece.getTop()))
        {
            activity.boardLayout.removeView(activity.targetPiece);
            // The array is kept packed. Later entries shift left, pieceCount drops and the freed
            // last slot is nulled. Removing index 1 of 4 moves entries 2 and 3 down to 1 and 2.
            for(int j = 0; j < activity.pieceCount; j ++)
                if(activity.pieces[j] == activity.targetPiece)
                {
                    for(int k = j; k < activity.pieceCount - 1; k ++)
                        activity.pieces[k] = activity.pieces[k + 1];
                    activity.pieceCount --;
                    activity.pieces[activity.pieceCount] = null;
                    break;
                }
             AppLog.log("coverPiece.num = " + activity.targetPiece.num);
            
            // Cleared so that a later run cannot remove the same piece again.
            activity.targetPiece = null;
        }
    }

}
