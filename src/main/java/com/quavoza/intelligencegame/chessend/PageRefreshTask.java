/*
 * Updates the list screen's page counter and replaces its adapter using the list's current fields,
 * with ten items to a page.
 */
package com.quavoza.intelligencegame.chessend;

import android.widget.TextView;

import com.quavoza.intelligencegame.R;

class PageRefreshTask implements Runnable {

	final ChessEndList list;

	PageRefreshTask(ChessEndList list) {
		this.list = list;
	}

	public void run() {
		// For example, startIndex 20 and totalCount 25 show 3/3, because the total page count
		// rounds up.
		TextView tv = (TextView) list.findViewById(R.id.rightText);
		tv.setText(Integer.toString((list.startIndex / 10 + 1)) + "/"
				+ Integer.toString((list.totalCount + 10 - 1) / 10));
		ChessEndAdapter adapter = new ChessEndAdapter(list, list, list.startIndex,
				list.listItems, list.listTitles, list.listValues, list.listExtras);
		list.setListAdapter(adapter);
	}

}
