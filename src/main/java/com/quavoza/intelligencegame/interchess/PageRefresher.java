/*
 * Runnable that redraws the page label and replaces the list adapter with one built from the
 * ChessList's current page start, count, titles, views and difficulty data, so a finished load can
 * be posted to the UI thread.
 */
package com.quavoza.intelligencegame.interchess;

import android.widget.TextView;

import com.quavoza.intelligencegame.R;

class PageRefresher  implements Runnable
{
	final ChessList list;
	
	PageRefresher(ChessList l)
	{
		list = l;
	}
	public void run()
	{
        TextView tv = (TextView)list.findViewById(R.id.rightText);
        // Same "current/total" label and rounded-up page count as PageButtonListener.
        tv.setText( Integer.toString(list.pageStart/10+1) + "/" + Integer.toString( (list.itemSum+10-1)/10) );                		
        
		ChessListAdapter adapter = new ChessListAdapter(list, list, list.pageStart, list.pageCount, list.titles, list.views, list.readViews, list.difficulties); 
		list.setListAdapter(adapter);
	}
}
