package com.quavoza.intelligencegame.klotski;

/**
 * One step of the move history: the piece and the grid position it left. The records form a stack
 * through previous.
 */
class MoveRecord {
	final KlotskiActivity activity;
	int col;
	int row;
	int pieceIndex;
	MoveRecord previous;

	MoveRecord(KlotskiActivity activity) {
		this.activity = activity;
	}
}
