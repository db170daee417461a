/*
 * Animates one player step, optionally pushing a box, by nudging the shared pixel positions
 * playerDrawFrom and boxDrawFrom toward the target every 10 ms. Each tick reads scale and
 * translation from drawMatrix. It then sends resultHandler a message with what 1, arg1 set to 1 on
 * arrival or 0 before, and arg2 set to the index of a box moved in that tick or -1. The player
 * moves along one axis per tick, and the box ends at the pixel position of
 * boxPositions[pieceIndex].
 */
package com.quavoza.intelligencegame.sokoban;

import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Message;

class PieceMoveThread extends Thread {	//处理推挽搬移,当然也包括走动
	final SokobanActivity activity;
	/**
	 * Targets are screen pixels compared directly with playerDrawFrom, not grid cells.
	 */
	private int targetX;
	private int targetY;
	private int pieceIndex;	//被推动的木箱序号,-1为无木箱
	/**
	 * When false, the box moves only while the player is within one scaled cell of it; when true,
	 * it moves while it is still at least one step from its destination cell.
	 */
	private boolean followTarget;	//木箱是否跟设想的目标格子绑定
	public PieceMoveThread(SokobanActivity activity, int targetX, int targetY, int pieceIndex,boolean followTarget) {
		this.activity=activity;
		this.targetX=targetX;
		this.targetY=targetY;
		this.pieceIndex=pieceIndex;
		this.followTarget=followTarget;
	}

	public void run() {
		// Ends only on exact equality, which the snap branch guarantees once the player is within
		// one step.
		while (activity.playerDrawFrom.x != targetX
				|| activity.playerDrawFrom.y != targetY) {
			try {
				Thread.sleep(10);
			} catch (Exception e) {
			}

			// The matrix is reread each tick, so a zoom or pan mid-animation changes both step
			// size and box destination.
			float mValues[] = new float[9];
			activity.drawMatrix.getValues(mValues);
			Message message = new Message();
			message.what = 1;
			int potentialPushing=-1;	//不为-1时表示需要重绘的木箱序号
			// Straight-line distance in pixels from the player to the target.
			double d = Math.sqrt((double) ((targetX - activity.playerDrawFrom.x))
					* (targetX - activity.playerDrawFrom.x)
					+ (double) ((targetY - activity.playerDrawFrom.y))
					* (targetY - activity.playerDrawFrom.y));

			// s is the step length, 1/15 of the on-screen cell size but at least 1 px. For example,
			// cellSize 48 at scale 1.0 gives 3.2, which becomes 3 px when added to an int position.
			double s = Math.max(1.0, (double) activity.cellSize	//一步走十五下吧，监视逼近情况
					* mValues[Matrix.MSCALE_X] / 15.0);
			// Within one step, both sprites snap to their final pixels; the box goes to translate
			// + cellSize*cell*scale, so translate 10, cellSize 48, scale 1.0 and cell x 3 give
			// 154.
			if (d <= s) {	//现在离设想的位置很近了
				activity.playerDrawFrom.x = targetX;
				activity.playerDrawFrom.y = targetY;
				if (pieceIndex != -1) {
					activity.boxDrawFrom.x = (int) mValues[Matrix.MTRANS_X]
							+ (int) ((double) activity.cellSize
									* activity.boxPositions[pieceIndex].x
									* mValues[Matrix.MSCALE_X]);
					activity.boxDrawFrom.y = (int) mValues[Matrix.MTRANS_Y]
							+ (int) ((double) activity.cellSize
									* activity.boxPositions[pieceIndex].y
									* mValues[Matrix.MSCALE_Y]);
					potentialPushing=pieceIndex;
				}
			} else {
				// A horizontal offset within a twentieth of a cell (2.4 px for cellSize 48 at
				// scale 1) counts as a vertical move and x is snapped; otherwise the move is
				// horizontal and y is snapped, keeping motion on one axis.
				if (Math.abs(targetX - activity.playerDrawFrom.x)	//考虑面朝着一维数轴内走动
						<= (double) activity.cellSize * mValues[Matrix.MSCALE_X]
								/ 20.0) {
					activity.playerDrawFrom.x = targetX;
					if (targetY > activity.playerDrawFrom.y) {	//向屏幕下方移动
						// The cast truncates, so s = 3.2 moves 3 px per tick; the remainder is
						// covered by the final snap.
						activity.playerDrawFrom.y += (int) s;
						if (pieceIndex != -1) {
							if(!followTarget){
								// Combines the horizontal distance from the box to its destination
								// column with the vertical player-to-box distance; the box follows
								// while this stays within one scaled cell.
								double d4 = Math.sqrt((mValues[Matrix.MTRANS_X]
										+ (double) activity.cellSize
										* activity.boxPositions[pieceIndex].x
										* mValues[Matrix.MSCALE_X] - activity.boxDrawFrom.x)
										* (mValues[Matrix.MTRANS_X]
												+ (double) activity.cellSize
												* activity.boxPositions[pieceIndex].x
												* mValues[Matrix.MSCALE_X] - activity.boxDrawFrom.x)
										+ ((double) activity.playerDrawFrom.y - activity.boxDrawFrom.y)
										* ((double) activity.playerDrawFrom.y - activity.boxDrawFrom.y));
								if (d4 <= (double) activity.cellSize
										* mValues[Matrix.MSCALE_X]) {
									activity.boxDrawFrom.y += (int) s;
									potentialPushing=pieceIndex;
								}
							}else{
								// Distance from the box's drawn position to its destination
								// pixels; the box keeps stepping while at least one step remains,
								// and the snap branch finishes it.
								double d4 = Math.sqrt((mValues[Matrix.MTRANS_X]
										+ (double) activity.cellSize
										* activity.boxPositions[pieceIndex].x
										* mValues[Matrix.MSCALE_X] - activity.boxDrawFrom.x)
										* (mValues[Matrix.MTRANS_X]
												+ (double) activity.cellSize
												* activity.boxPositions[pieceIndex].x
												* mValues[Matrix.MSCALE_X] - activity.boxDrawFrom.x)
										+ (mValues[Matrix.MTRANS_Y]
												+ (double) activity.cellSize
										                * activity.boxPositions[pieceIndex].y
												* mValues[Matrix.MSCALE_Y] - activity.boxDrawFrom.y)
										* (mValues[Matrix.MTRANS_Y]
												+ (double) activity.cellSize
										                * activity.boxPositions[pieceIndex].y
												* mValues[Matrix.MSCALE_Y] - activity.boxDrawFrom.y));
								if (d4 >= s
										) {
									activity.boxDrawFrom.y += (int) s;
									potentialPushing=pieceIndex;
								}
								
							}
						}
					} else {
						activity.playerDrawFrom.y -= (int) s;
						if (pieceIndex != -1) {
							if(!followTarget){
								// Distance between player and box after the player's step; the box
								// is pushed only while they are within one cell, meaning in
								// contact.
								double d2 = Math.sqrt(((double) activity.playerDrawFrom.x - activity.boxDrawFrom.x)
										* ((double) activity.playerDrawFrom.x - activity.boxDrawFrom.x)
										+ ((double) activity.playerDrawFrom.y - activity.boxDrawFrom.y)
										* ((double) activity.playerDrawFrom.y - activity.boxDrawFrom.y));
								if (d2 <= (double) activity.cellSize
										* mValues[Matrix.MSCALE_X]) {
									activity.boxDrawFrom.y -= (int) s;
									potentialPushing=pieceIndex;
								}
							}else{
								double d4 = Math.sqrt((mValues[Matrix.MTRANS_X]
										+ (double) activity.cellSize
										* activity.boxPositions[pieceIndex].x
										* mValues[Matrix.MSCALE_X] - activity.boxDrawFrom.x)
										* (mValues[Matrix.MTRANS_X]
												+ (double) activity.cellSize
												* activity.boxPositions[pieceIndex].x
												* mValues[Matrix.MSCALE_X] - activity.boxDrawFrom.x)
										+ (mValues[Matrix.MTRANS_Y]
												+ (double) activity.cellSize
										                * activity.boxPositions[pieceIndex].y
												* mValues[Matrix.MSCALE_Y] - activity.boxDrawFrom.y)
										* (mValues[Matrix.MTRANS_Y]
												+ (double) activity.cellSize
										                * activity.boxPositions[pieceIndex].y
												* mValues[Matrix.MSCALE_Y] - activity.boxDrawFrom.y));
								if (d4 >= s) {
									activity.boxDrawFrom.y -= (int) s;
									potentialPushing=pieceIndex;
								}
							}
						}
					}
				}else {
					activity.playerDrawFrom.y = targetY;
					if (targetX > activity.playerDrawFrom.x) {	//注意面朝屏幕右端
						activity.playerDrawFrom.x += (int) s;
						if (pieceIndex != -1) {
							if(!followTarget){
								// Same contact test as the vertical case, applied to rightward
								// motion.
								double d4 = Math.sqrt(((double) activity.playerDrawFrom.x - activity.boxDrawFrom.x)
										* ((double) activity.playerDrawFrom.x - activity.boxDrawFrom.x)
										+ ((double) activity.playerDrawFrom.y - activity.boxDrawFrom.y)
										* ((double) activity.playerDrawFrom.y - activity.boxDrawFrom.y));
								if (d4 <= (double) activity.cellSize
										* mValues[Matrix.MSCALE_X]) {
									activity.boxDrawFrom.x += (int) s;
									potentialPushing=pieceIndex;
								}
							}else{
								double d4 = Math.sqrt((mValues[Matrix.MTRANS_X]
										+ (double) activity.cellSize
										* activity.boxPositions[pieceIndex].x
										* mValues[Matrix.MSCALE_X] - activity.boxDrawFrom.x)
										* (mValues[Matrix.MTRANS_X]
												+ (double) activity.cellSize
												* activity.boxPositions[pieceIndex].x
												* mValues[Matrix.MSCALE_X] - activity.boxDrawFrom.x)
										+ (mValues[Matrix.MTRANS_Y]
												+ (double) activity.cellSize
										                * activity.boxPositions[pieceIndex].y
												* mValues[Matrix.MSCALE_Y] - activity.boxDrawFrom.y)
										* (mValues[Matrix.MTRANS_Y]
												+ (double) activity.cellSize
										                * activity.boxPositions[pieceIndex].y
												* mValues[Matrix.MSCALE_Y] - activity.boxDrawFrom.y));
								if (d4 >= s) {
									activity.boxDrawFrom.x += (int) s;
									potentialPushing=pieceIndex;
								}
							}
						}
					} else {
						activity.playerDrawFrom.x -= (int) s;
						if (pieceIndex != -1) {
							if(!followTarget){
								// Leftward pushes use the same contact rule.
								double d2 = Math.sqrt(((double) activity.playerDrawFrom.x - activity.boxDrawFrom.x)
										* ((double) activity.playerDrawFrom.x - activity.boxDrawFrom.x)
										+ ((double) activity.playerDrawFrom.y - activity.boxDrawFrom.y)
										* ((double) activity.playerDrawFrom.y - activity.boxDrawFrom.y));
								if (d2 <= (double) activity.cellSize
										* mValues[Matrix.MSCALE_X]) {
									activity.boxDrawFrom.x -= (int) s;
									potentialPushing=pieceIndex;
								}
							}else{
								double d4 = Math.sqrt((mValues[Matrix.MTRANS_X]
										+ (double) activity.cellSize
										* activity.boxPositions[pieceIndex].x
										* mValues[Matrix.MSCALE_X] - activity.boxDrawFrom.x)
										* (mValues[Matrix.MTRANS_X]
												+ (double) activity.cellSize
												* activity.boxPositions[pieceIndex].x
												* mValues[Matrix.MSCALE_X] - activity.boxDrawFrom.x)
										+ (mValues[Matrix.MTRANS_Y]
												+ (double) activity.cellSize
										                * activity.boxPositions[pieceIndex].y
												* mValues[Matrix.MSCALE_Y] - activity.boxDrawFrom.y)
										* (mValues[Matrix.MTRANS_Y]
												+ (double) activity.cellSize
										                * activity.boxPositions[pieceIndex].y
												* mValues[Matrix.MSCALE_Y] - activity.boxDrawFrom.y));
								if (d4 >= s) {
									activity.boxDrawFrom.x -= (int) s;
									potentialPushing=pieceIndex;
								}
							}
						}
					}
				}
			}
			// arg1 tells the receiver this is the last message for this move.
			if (activity.playerDrawFrom.x == targetX
					&& activity.playerDrawFrom.y == targetY) {
				message.arg1=1;
			}else message.arg1=0;
			message.arg2=potentialPushing;
			activity.resultHandler.sendMessage(message);
		}
	}
}
