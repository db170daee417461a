/*
 * Routes messages sent to the chess list screen. Codes 100 to 199 go to the shared Comm handler.
 * Code 0 reports a tap on a list row: arg1 is the row's index within the current page, and arg2
 * chooses between opening the puzzle (0) and showing the list's context menu (1). Opening
 * highlights the row, then starts ChessActivity for a result, sliding in from the right.
 */
package com.quavoza.intelligencegame.interchess;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.R;

class ChessListMessageHandler extends Handler
{
	final ChessList list;
	
	ChessListMessageHandler(ChessList l)
	{
		super();
		list = l;
	}
	
	@Override  
    public void handleMessage(Message msg)   
    {  
		super.handleMessage(msg); 
		
        if( msg.what >= 100  && msg.what < 200 )
        	Comm.handleCommonMessage(list, msg);
        else
	       switch( msg.what )  
	       {                        	
		       case 0:    //click on chessline    
		       				if( msg.arg2 == 0 )
		       				{
				            	list.views[msg.arg1].setBackgroundColor(Color.WHITE);
				        		    		
				        		Intent intent ;
				    			intent = new Intent(list, ChessActivity.class);
				    			// Converts the page-relative row into an absolute item number,
				    			// e.g. pageStart 20 and arg1 3 give item 23.
				    			intent.putExtra("itemno",list.pageStart+msg.arg1);
				    			intent.putExtra("itemsum",list.itemSum);
				    			
				                Rect frame = new Rect(); 
				                // The bottom edge of the window's visible display frame is sent as
				                // the screen height.
				                list.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame); 
				    			
				    			intent.putExtra("screenheight",frame.bottom);
				    			
				    			list.startActivityForResult(intent, 0);
				    			 
				                list.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);   
		       				}
		       				else if( msg.arg2 == 1 )
		       				{
		       					list.openContextMenu(list.getListView());
		       				}

		        		break;
	       
	       }
    }
}
