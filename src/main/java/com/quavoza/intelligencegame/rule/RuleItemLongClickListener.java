/*
 * Long press on a rule row. When the read-state file is open, it greys that row, records it as
 * selectedIndex and starts a RuleListItemClickThread for it with the argument 1.
 */
package com.quavoza.intelligencegame.rule;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

class RuleItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final RuleList list;
	
	RuleItemLongClickListener(RuleList list)
	{
		this.list = list;
	}
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if( RuleList.readStateFile != null )
		{
			int index = (Integer) parent.getItemAtPosition(position);
			list.rowViews[index].setBackgroundColor(Color.rgb(200, 200, 200));
			list.selectedIndex = index;
			new RuleListItemClickThread(list, index, 1).start();
		}
		// Returning true consumes the press, even when nothing was done.
		return true;
	}
}
