/*
 * Refreshes DetectiveList's page label and replaces its adapter with one built from the list's
 * current page arrays.
 */
package com.quavoza.intelligencegame.detective;

import android.widget.TextView;

import com.quavoza.intelligencegame.R;

class ListUpdateRunnable implements Runnable {
	final DetectiveList list;

	ListUpdateRunnable(DetectiveList list)
	{
		this.list = list;
	}

	@Override
	public void run()
	{
		TextView tvPageNo = (TextView)list.findViewById(R.id.rightText);
		// Shows page pageStart/10+1 out of totalCount/10 rounded up, so pageStart 20 with 35 items
		// reads 3/4.
		tvPageNo.setText(""+Integer.toString(list.pageStart/10+1)+"/"+Integer.toString((list.totalCount+10-1)/10));
		DetectiveAdapter dd = new DetectiveAdapter(list,list.pageStart,list.pageItemCount,list.difficulties,list.plainTexts,list.itemViews,list.readViews);
		list.setListAdapter(dd);
	}
}
