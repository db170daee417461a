package com.quavoza.intelligencegame.mine;

import android.graphics.Bitmap;

/**
 * What one cell of the board, or the face, shows.
 */
class Cell{
	Bitmap bitmap;
}
