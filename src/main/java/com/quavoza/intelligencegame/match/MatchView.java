package com.quavoza.intelligencegame.match;

import android.view.View;

/**
 * One match on the board. boardX and boardY are its board position in board units; the panel
 * turns them into screen pixels with its scale and offset. Orientation 0 lies, 1 stands.
 */
class MatchView extends View
{
	static final int LENGTH = 150;
	static final int THICKNESS = 30;
	private static final int COLOR = 0xFFE0A040;

	int boardX;
	int boardY;
	private int orientation;

	MatchView(MatchPanel mp, int orientation)
	{
		super(mp);
		this.orientation = orientation;
		setBackgroundColor(COLOR);
	}

	static int widthFor(int orientation)
	{
		return orientation == 0 ? LENGTH : THICKNESS;
	}

	static int heightFor(int orientation)
	{
		return orientation == 0 ? THICKNESS : LENGTH;
	}

	int getOrientation()
	{
		return orientation;
	}

	void setDir(int orientation)
	{
		this.orientation = orientation;
	}

	void rotate()
	{
		orientation = 1 - orientation;
	}

	int getMatchWidth()
	{
		return widthFor(orientation);
	}

	int getMatchHeight()
	{
		return heightFor(orientation);
	}
}
