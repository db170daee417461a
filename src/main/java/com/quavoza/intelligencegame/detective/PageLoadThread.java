/*
 * Fetches one page of up to 10 items from the server for the detective list, fills the list's
 * shared arrays, then hands drawing to the UI thread through updateRunnable. The token copied at
 * construction ties the thread to one request: if the list's token has changed by the time the
 * reply arrives, the reply is dropped. On success it clears the token, which also stops the
 * TimeoutThread from raising its dialog. It then hides the loading dialog and dismisses any open
 * timeout dialog.
 */
package com.quavoza.intelligencegame.detective;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;

class PageLoadThread extends Thread
{
	final DetectiveList list;
	
    private final int command = 0x1fdd;
    /**
     * Copied at construction, so a TimeoutThread making a new request must be created first.
     */
    private int token;

    public PageLoadThread(DetectiveList list)
    {
    	super();

    	this.list = list;
    	token = list.requestToken;
    }

    @Override
    public void run()
    {
    	byte[] b;
    	byte[] msg;
    	int ret;
    	int packetSize;
    	int packetIndex;
    	int itemIndex;
    	int textLength;

    	b = new byte[50000];
    	msg = new byte[1000];
    	
		// Command 0x1fdd, then the first item of the page and the number of items
		msg[0] = 0x00;
		msg[1] = 0x00;
		msg[2] = 0x1f;
		msg[3] = (byte)0xdd;

		// pageStart is written big-endian in four bytes: 300 gives 00 00 01 2C.
		msg[4] = (byte)((list.pageStart / 0x1000000) & 0xff);
		msg[5] = (byte)(((list.pageStart / 65536) % 256) & 0xff);
		msg[6] = (byte)(((list.pageStart / 256) % 256) & 0xff);
		msg[7] = (byte)(list.pageStart % 256);

		msg[8] = 0x00;
		msg[9] = 0x00;
		msg[10] = 0x00;
		// Requests 10 items, the page size used throughout the list.
		msg[11] = (byte)10;
		
		ret = Comm.sendCommand(msg, 12, b);
		if(ret >= 0)
		{
			for(;;)
			{
		    	// Negative results: -3 ends the wait, -1 is logged, and any other value keeps
		    	// polling every 500 ms.
		    	packetSize = Comm.pollResponse(ret, b);
		    	if(packetSize >= 0)
		    	{
		    		if(token != list.requestToken)
		    			break;
		    		
	    			// The reply begins with the total item count. The page holds at most 10 items
	    			// from pageStart, and none when pageStart is past the end; a total of 95 with
	    			// pageStart 90 gives 5.
	    			list.totalCount = Comm.readInt(b, 0);
	    			AppLog.log("itemSum = " + list.totalCount);
	    			list.pageItemCount = list.totalCount - list.pageStart;
	    			if(list.pageItemCount > 10)
	    				list.pageItemCount = 10;
	    			if(list.pageItemCount < 0)
	    				list.pageItemCount = 0;
	    			
	    			// Fresh arrays replace the previous page's; the row views stay null until the
	    			// adapter draws them.
	    			list.plainTexts = new String[list.pageItemCount];
	    			list.rawTexts = new String[list.pageItemCount];
	    			list.difficulties = new int[list.pageItemCount];
	    			list.itemViews = new View[list.pageItemCount];
	    			list.readViews = new TextView[list.pageItemCount];
	    			for(itemIndex = 0; itemIndex < list.pageItemCount; itemIndex++)
	    			{
	    				list.itemViews[itemIndex] = null;
	    				list.readViews[itemIndex] = null;
	    			}
	    			
	    			// Each item: difficulty, text length, GB2312 text
	    			packetIndex = 4;
	    			itemIndex = 0;
	    			// Parsing stops at the end of the packet or after pageItemCount items; rows
	    			// not reached keep null text and difficulty 0.
	    			while(packetIndex < packetSize && itemIndex < list.pageItemCount)
	    			{
	    				try
	    				{
		    				list.difficulties[itemIndex] = Comm.readInt(b, packetIndex);
		    				packetIndex += 4;
		    				
		    				textLength = Comm.readInt(b, packetIndex);
		    				// The length must fit inside both the received packet and the buffer;
		    				// a bad length ends parsing.
		    				if(textLength < 0 || textLength > packetSize - packetIndex - 4
		    						|| textLength > b.length - packetIndex - 4)
		    					break;
		    				// Example: an item at offset 4 has its difficulty at 4, its length at
		    				// 8 and its text from 12; with length 20 the next item starts at 32.
		    				list.rawTexts[itemIndex] = new String(b, packetIndex + 4, textLength, "GB2312");
		    				// plainTexts drops these HTML indentation runs for the list rows,
		    				// while rawTexts keeps the text as received.
		    				list.plainTexts[itemIndex] = list.rawTexts[itemIndex].replaceAll("</br>&nbsp;&nbsp;&nbsp;&nbsp;", "").
		    						replaceAll("&nbsp;&nbsp;&nbsp;&nbsp;", "");
		    				packetIndex += textLength + 4;
	    				}
	    				catch(Exception e)
	    				{
	    				}
	    				
	    				itemIndex++;
	    			}
	    			
                	list.requestToken = 0;
                	
                	Message msg2 = list.messageHandler.obtainMessage();
                	Bundle bundle = new Bundle();
                	bundle.putString("message", "hide");
                	msg2.setData(bundle);
                	list.messageHandler.sendMessage(msg2);
                	if(list.timeoutDialog != null)
                	{
                		list.timeoutDialog.dismiss();
                		list.timeoutDialog = null;
                	}

                	// updateRunnable runs on the UI thread through the content view, because this
                	// worker thread must not touch views.
                	list.contentView.post(list.updateRunnable);
                	
                	break;
		    	}
		    	else if(packetSize == -3)
		    	{
		    		break;
		    	}
		    	else if(packetSize == -1)
		    	{
		    		AppLog.log("send cmd can not found cmdNo!"); 
		    	}

		    	try
		    	{
		    		Thread.sleep(500);
		    	}
		    	catch(Exception e)
		    	{
		    	}
			}
		}
    	else
    		AppLog.log("send cmd failed!");    	
    }
}
