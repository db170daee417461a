/*
 * Sets the page label to page/total, so firstIndex 10 with 25 items reads 2/3. It then installs a
 * new RiddleAdapter built from the list's current first index, item count, titles, row views and
 * read labels.
 */
package com.quavoza.intelligencegame.riddle;

import android.widget.TextView;

import com.quavoza.intelligencegame.R;

class PageLabelUpdater implements Runnable {
	final RiddleList list;

	PageLabelUpdater(RiddleList list) {
		this.list = list;
	}

	public void run() {
		TextView pageText = (TextView) this.list.findViewById(R.id.rightText);
		pageText.setText(Integer.toString(1 + this.list.firstIndex / 10)
				+ "/" + Integer.toString((-1 + (10 + this.list.totalCount)) / 10));

		RiddleAdapter adapter = new RiddleAdapter(this.list,
				this.list, this.list.firstIndex, this.list.itemCount, this.list.titles,
				this.list.rowViews, this.list.readLabels);
		this.list.setListAdapter(adapter);
	}
}
