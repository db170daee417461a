/*
 * On a long press of a list row, turns the row grey, records it as the selected index and starts a
 * RiddleReader thread for it with the argument 1; nothing happens unless a riddle file is set.
 */
package com.quavoza.intelligencegame.riddle;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final RiddleList list;

	ItemLongClickListener(RiddleList list) {
		this.list = list;
	}

	public boolean onItemLongClick(AdapterView parent, View view,
			int position, long id) {
		if (RiddleList.riddleFile != null) {
			// The adapter's item at this position is an Integer, used as the index into rowViews.
			int j = ((Integer) parent.getItemAtPosition(position)).intValue();
			this.list.rowViews[j].setBackgroundColor(Color.rgb(200, 200, 200));
			this.list.selectedIndex = j;

			RiddleReader riddleReader = new RiddleReader(
					this.list, j, 1);
			riddleReader.start();
		}
		// Returning true marks the long press as consumed.
		return true;
	}
}
