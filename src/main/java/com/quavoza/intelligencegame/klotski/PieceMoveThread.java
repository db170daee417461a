package com.quavoza.intelligencegame.klotski;

import android.widget.AbsoluteLayout;

/**
 * Slides pieces[pieceIndex] from the pixel point activity.dragOrigin to (targetX, targetY), one
 * axis after the other: xbase 1 moves vertically first, 0 horizontally first. Every step is laid out
 * on the UI thread.
 */
class PieceMoveThread extends Thread {
	final KlotskiActivity activity;
	private final int pieceIndex;
	private final int targetX;
	private final int targetY;
	private final int xbase;

	PieceMoveThread(KlotskiActivity activity, int pieceIndex, int targetX, int targetY, int xbase) {
		this.activity = activity;
		this.pieceIndex = pieceIndex;
		this.targetX = targetX;
		this.targetY = targetY;
		this.xbase = xbase;
	}

	@Override
	public void run() {
		int x = activity.dragOrigin.x;
		int y = activity.dragOrigin.y;
		int step = Math.max(1, (int) (12 * activity.scale));
		for (int axis = 0; axis < 2; axis++) {
			// axis 0 is the first direction, axis 1 the second
			boolean vertical = (axis == 0) == (xbase == 1);
			while (vertical ? y != targetY : x != targetX) {
				if (vertical)
					y = y < targetY ? Math.min(y + step, targetY) : Math.max(y - step, targetY);
				else
					x = x < targetX ? Math.min(x + step, targetX) : Math.max(x - step, targetX);
				place(x, y);
				try {
					Thread.sleep(10);
				} catch (Exception e) {
				}
			}
		}
		place(targetX, targetY);
	}

	private void place(final int x, final int y) {
		activity.uiHandler.post(new Runnable() {
			public void run() {
				PieceView piece = activity.pieces[pieceIndex];
				piece.setLayoutParams(new AbsoluteLayout.LayoutParams(piece.getLayoutParams().width,
						piece.getLayoutParams().height, x, y));
			}
		});
	}
}
