/*
 * Builds one list row per endgame from arrays that ChessEndList fills from the reply. Each row
 * shows the endgame's overall number (startIndex plus the position, counting from 1), a difficulty
 * picture, the name, and a line built from chessend_mates_in.
 */
package com.quavoza.intelligencegame.chessend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavoza.intelligencegame.R;

/**
 * The rows of one page of endgames: number, difficulty, name and how many red moves mate. A row is
 * kept in items once drawn.
 */
class ChessEndAdapter extends BaseAdapter {
	/**
	 * Indexed by difficulty minus one.
	 */
	private static final int[] DIFFICULTIES = { R.drawable.diff_1, R.drawable.diff_2, R.drawable.diff_3,
			R.drawable.diff_4, R.drawable.diff_5 };
	final ChessEndList list;
	private final Context context;
	private final int startIndex;
	/**
	 * The array belongs to ChessEndList, which greys a stored row when it is tapped.
	 */
	private final View[] items;
	private final String[] titles;
	private final int[] values;
	private final int[] extras;

	ChessEndAdapter(ChessEndList list, Context context, int startIndex, View[] items, String[] titles,
			int[] values, int[] extras) {
		this.list = list;
		this.context = context;
		this.startIndex = startIndex;
		this.items = items;
		this.titles = titles;
		this.values = values;
		this.extras = extras;
	}

	/**
	 * The row count follows titles, so values and extras must be at least as long.
	 */
	public int getCount() {
		return titles.length;
	}

	public Object getItem(int position) {
		// Each item is its own position. ChessEndList uses it as the page index, which avoids the
		// header row's offset.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and every call inflates a new row, so items holds the latest view
		// of each position.
		View view = items[position] = LayoutInflater.from(context).inflate(R.layout.chessenditem, null);
		((TextView) view.findViewById(R.id.row_id)).setText(Integer.toString(startIndex + position + 1));
		// difficulty 1 to 5; any other value shows no picture
		if (values[position] >= 1 && values[position] <= 5)
			((ImageView) view.findViewById(R.id.row_difficulty)).setImageResource(DIFFICULTIES[values[position] - 1]);
		((TextView) view.findViewById(R.id.row_text)).setText(titles[position]);
		((TextView) view.findViewById(R.id.row_extra)).setText(list.getString(R.string.chessend_mates_in,
				extras[position]));
		return view;
	}
}
