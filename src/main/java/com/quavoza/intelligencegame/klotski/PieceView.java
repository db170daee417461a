package com.quavoza.intelligencegame.klotski;

import android.widget.ImageView;

import com.quavoza.intelligencegame.R;

/**
 * A piece on the board at grid cell (col, row). Type 0 is the 2x2 piece that must reach the exit,
 * 1 stands 1x2, 2 lies 2x1 and 3 is a 1x1 piece. It takes no touches itself: the board does the
 * hit-testing.
 */
class PieceView extends ImageView {
	private static final int[] images = { R.drawable.klotski_piece0, R.drawable.klotski_piece1,
			R.drawable.klotski_piece2, R.drawable.klotski_piece3 };

	int col;
	int row;
	int spanX;
	int spanY;
	int type;

	PieceView(KlotskiActivity activity, int col, int row, int type) {
		super(activity);
		this.col = col;
		this.row = row;
		this.type = type;
		spanX = (type == 0 || type == 2) ? 2 : 1;
		spanY = (type == 0 || type == 1) ? 2 : 1;
		setImageResource(images[type]);
		setScaleType(ScaleType.FIT_XY);
	}

	int getSpanWidth() {
		return spanX;
	}

	int getSpanHeight() {
		return spanY;
	}
}
