/*
 * Holds a mutable x, y coordinate pair in doubles, tied to its owning piece.
 */
package com.quavoza.intelligencegame.tangram;

class PiecePoint {
  final ShapePiece piece;
  public double x, y;
  public  PiecePoint(ShapePiece piece, double x, double y) {
     this.piece=piece;
     this.x=x; this.y=y;
  }
}
