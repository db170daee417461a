/*
 * On a long press, and only when the index file exists, it records the row position as
 * selectedIndex and greys that row's stored view. It then starts a MarkReadThread for that index
 * with argument 1. It returns true in every case, so the press is consumed.
 */
package com.quavoza.intelligencegame.interchess;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

class ChessListItemLongClickListener implements
		AdapterView.OnItemLongClickListener {

	final ChessList list;

	ChessListItemLongClickListener(final ChessList owner) {
		this.list = owner;
	}

	@Override
	public boolean onItemLongClick(final AdapterView parent, final View view,
                                   final int position, final long id) {
		if(ChessList.indexFile != null)
		{
			this.list.selectedIndex = (Integer)parent.getItemAtPosition(position);
			this.list.views[this.list.selectedIndex].setBackgroundColor(Color.rgb(200, 200, 200));
			final MarkReadThread thread = new MarkReadThread(list, this.list.selectedIndex, 1);
			thread.start();
		}
		return true;
	}

}
