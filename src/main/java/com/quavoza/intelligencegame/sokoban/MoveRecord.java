package com.quavoza.intelligencegame.sokoban;

/**
 * One move: where the player and the pushed box (boxIndex -1 = none) stood before it. previous links
 * the earlier moves, so undo walks back through them.
 */
class MoveRecord {
	boolean fromSolution;		// 解道中的一步
	int playerX, playerY;
	int boxIndex;
	int boxX, boxY;
	MoveRecord previous;
	MoveRecord(SokobanActivity activity) {
	}
}
