/*
 * On a long press, greys the pressed row, records it as the list's selected index and starts an
 * ItemReadThread for it with argument 1; with no record file nothing happens.
 */
package com.quavoza.intelligencegame.detective;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener
{
	final DetectiveList list;
	
	ItemLongClickListener(DetectiveList list)
	{
		this.list = list;
	}
	
    @Override
	public boolean onItemLongClick(AdapterView parent, View v, int position, long id)
	{
		int id2;
    	
		if(DetectiveList.recordFile != null)
		{
    		id2 = (Integer)parent.getItemAtPosition(position);
    		list.itemViews[id2].setBackgroundColor(Color.rgb(200, 200, 200));
    		list.selectedIndex = id2;
    		(new ItemReadThread(list, id2, 1)).start();
		}
		
		// Returning true consumes the long press, so no ordinary click follows it.
		return(true);
	}
}
