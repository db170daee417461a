/*
 * Handles the chess list's paging buttons. Pages hold 10 items and pageStart is the index of the
 * first item shown. Previous and next move pageStart and set doRefresh. The jump button opens a
 * page-number dialog handled by PageJumpListener. A refresh then updates the page label, shows the
 * progress dialog, starts a timeout watcher and the list loader, and saves the page index.
 */
package com.quavoza.intelligencegame.interchess;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavoza.intelligencegame.ConfigStore;
import com.quavoza.intelligencegame.R;

class PageButtonListener implements View.OnClickListener 
{
	final ChessList list;
	
	PageButtonListener(ChessList l)
	{
		list = l;
	}
	
	public void onClick(View v) {
		
		boolean doRefresh = false;
	  
		if(v.equals(list.findViewById(R.id.button_prev))) {
		   
	    	if( list.pageStart > 0)
	    	{
	    		list.pageStart -= 10;
	    		// Clamps a start below 10 to the first page, e.g. 5 becomes -5 and then 0.
	    		if (list.pageStart < 0)  list.pageStart = 0;
	        
	    		doRefresh = true;
	    	}
	    	else if( list.itemSum != 0)
	    	{
	    		Toast.makeText(list, list.getString(R.string.already_first_page), Toast.LENGTH_SHORT).show();
	    	}
	    }
		else if(v.equals(list.findViewById(R.id.button_next))) {

			// Advances only if the next page has an item, e.g. itemSum 25 and pageStart 20 give
			// 30, which is not below 25, so the last-page toast shows.
			if( list.pageStart+10 < list.itemSum )
			{
				list.pageStart += 10;
				doRefresh = true;			      
			}
			else if( list.itemSum != 0)
			{
			   	 Toast.makeText(list, list.getString(R.string.already_last_page), Toast.LENGTH_SHORT).show();
			}
		}
		else if(v.equals(list.findViewById(R.id.button_description))) {
			list.startActivity(new Intent(list,Description.class));
	    }
		else if(v.equals(list.findViewById(R.id.button_jump_page))) {

			if( list.itemSum != 0)
			{
				EditText et = new EditText(list);

	    		new AlertDialog.Builder(list)
	            .setTitle(list.getString(R.string.please_input_page_no) + Integer.toString( (list.itemSum+10-1)/10) + ")")
	            .setView(et)
	            .setPositiveButton(list.getString(R.string.OK), new PageJumpListener(this,et))
	            .setNegativeButton(list.getString(R.string.Cancel), null)
	            .show();
	    	}		
		}
	    
	    if( doRefresh == true )
	    {
	        if( list.itemSum != 0)
	        {
	        	TextView tv = (TextView)list.findViewById(R.id.rightText);
	        	// Label reads "current/total", e.g. pageStart 20 and itemSum 25 give "3/3".
	        	tv.setText( Integer.toString(list.pageStart/10+1) + "/" + Integer.toString( (list.itemSum+10-1)/10) );
	        }
	        
            // The progress message is posted first, then the timeout watcher and the loader are
            // started.
            Message message = list.progressHandler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putString("message", list.getString(R.string.getting_chess));	
            message.setData(bundle);
            list.progressHandler.sendMessage(message);
 
		    new TimeoutWaitThread(list, 0, true).start();
					
	        new ChessListLoader(list).start();	 
	        
	        // Stores the zero-based page index, e.g. pageStart 30 stores 3, and persists it.
	        ConfigStore.reconnectCount = list.pageStart / 10;
	        ConfigStore.saveConfig();
	    }
	}   		  
}
