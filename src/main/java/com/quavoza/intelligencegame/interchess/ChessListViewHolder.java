/*
 * Holds the four widgets of one list row. getView attaches it to the row view as its tag.
 */
package com.quavoza.intelligencegame.interchess;

import android.widget.ImageView;
import android.widget.TextView;

class ChessListViewHolder {
	ChessListViewHolder(final ChessListAdapter owner) {
		this.adapter = owner;
	}

	final ChessListAdapter adapter;
	TextView idText;
	TextView readText;
	ImageView difficultyImage;
	TextView titleText;
}
