package com.quavoza.intelligencegame.interchess;

/**
 * One half-move of the game, linked to the move before and after it (see weiqi/MoveNode).
 * capturedType is -1 when nothing was taken.
 */
class MoveRecord {
	MoveRecord previous;
	MoveRecord next;
	int pieceType;
	int fromCol, fromRow;
	int toCol, toRow;
	int capturedType;
	/** Undoing this move rewinds the answer position by one move. */
	boolean restoreMovePos;
	/** A pawn promoted on this move: undoing it redraws the piece. */
	boolean notifyOnArrive;
	boolean notifyEnabled;

	MoveRecord(MoveRecord previous) {
		this.previous = previous;
		next = null;
		capturedType = -1;
		// Links itself after previous, replacing whatever previous.next pointed to.
		if (previous != null)
			previous.next = this;
	}
}
