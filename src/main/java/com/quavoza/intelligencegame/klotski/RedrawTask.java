package com.quavoza.intelligencegame.klotski;

import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.quavoza.intelligencegame.R;

/**
 * Builds the board on the UI thread once the arrangement has arrived and the layout has its size:
 * the scale and origin, the board, one PieceView a record of arrangeData in record order, and the
 * hidden banner shown when the puzzle is solved.
 */
class RedrawTask implements Runnable {
	final KlotskiActivity activity;

	RedrawTask(KlotskiActivity activity) {
		this.activity = activity;
	}

	public void run() {
		// The board is 4 x 5 cells of 132 units plus a 16-unit frame on each side.
		int width = activity.boardLayout.getWidth();
		int height = activity.boardLayout.getHeight();
		activity.scale = Math.min(width / 560.0, height / 692.0);
		activity.originX = (int) ((width - 560 * activity.scale) / 2);
		activity.originY = (int) ((height - 692 * activity.scale) / 2);

		ImageView board = new ImageView(activity);
		board.setImageResource(R.drawable.klotski_board);
		board.setScaleType(ImageView.ScaleType.FIT_XY);
		board.setLayoutParams(new AbsoluteLayout.LayoutParams((int) (560 * activity.scale),
				(int) (692 * activity.scale), activity.originX, activity.originY));
		activity.boardLayout.addView(board);

		// Skips the width and height, then adds a piece for each type,x,y record.
		String[] fields = activity.arrangeData.split(",");
		for (int i = 2; i + 2 < fields.length; i += 3)
			activity.addPiece(Integer.parseInt(fields[i + 1].trim()), Integer.parseInt(fields[i + 2].trim()),
					Integer.parseInt(fields[i].trim()));

		activity.hintView = new ImageView(activity);
		activity.hintView.setImageResource(R.drawable.klotski_solved);
		activity.hintView.setScaleType(ImageView.ScaleType.FIT_XY);
		activity.hintView.setLayoutParams(new AbsoluteLayout.LayoutParams((int) (400 * activity.scale),
				(int) (200 * activity.scale), activity.originX + (int) (80 * activity.scale),
				activity.originY + (int) (246 * activity.scale)));
		activity.hintView.setVisibility(View.INVISIBLE);
		activity.boardLayout.addView(activity.hintView);

		activity.difficultyView.setText(activity.getString(R.string.Difficult_) + activity.level);
		activity.arrangeLoaded = true;
	}
}
