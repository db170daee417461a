/*
 * Blinks a selected piece: every 750 ms while piece.selected holds, it increments blinkCount and
 * requests a redraw with postInvalidate.
 */
package com.quavoza.intelligencegame.tangram;

class PieceAnimationThread extends Thread {
   final ShapePiece piece;
   PieceAnimationThread(ShapePiece piece) {
   	super();
   	this.piece=piece;
   }
   public void run() {
      while(piece.selected) {
        try {
           Thread.sleep(750);
     	} catch (Exception ex) { }
     	piece.blinkCount++;
        piece.postInvalidate();      	
   	 }
   }
}
