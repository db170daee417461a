/*
 * Runnable that redraws the list's page label and adapter from WeiQiList's paging fields, ten
 * items per page.
 */
package com.quavoza.intelligencegame.weiqi;

import android.widget.TextView;

import com.quavoza.intelligencegame.R;

class ListPageUpdater implements Runnable {
	final WeiQiList list;
	ListPageUpdater(WeiQiList list) { this.list = list; }
	/**
	 * Page is pageOffset/10+1 and the total rounds up: offset 20 with 25 items shows "3/3".
	 */
	public void run() {
    	((TextView)list.findViewById(R.id.rightText)).setText(Integer.toString(list.pageOffset/10+1)+"/"+
        		 Integer.toString((list.totalCount+10-1)/10));
    	WeiQiItemAdapter la = new WeiQiItemAdapter(list, list.pageOffset, list.visibleCount, list.difficulties,
    			list.itemTexts, list.itemViews, list.readStatusViews);
    	list.setListAdapter(la);
	}
}
