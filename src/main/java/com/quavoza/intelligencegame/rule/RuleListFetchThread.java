/*
 * Fetches one page of up to ten rules starting at list.bitOffset. It sends the request through
 * Comm, polls every 500 ms, decodes the reply into the list's arrays and posts refreshRunnable to
 * the main thread. A reply is used only while list.pageNo still equals the sequence captured in
 * the constructor, so a newer page jump or a cancel causes an older result to be dropped. Setting
 * pageNo to 0 after use also silences the matching NetworkTimeoutThread.
 */
package com.quavoza.intelligencegame.rule;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;

class RuleListFetchThread extends Thread {
	final RuleList list;

	private final int requestId = 0x1F83;
	private int requestSeq;
	
	public RuleListFetchThread(RuleList list)
    {
    	super();
        this.list = list;
        // The thread must be built after the watchdog that sets the new pageNo.
        requestSeq = list.pageNo;
    }
	
	public void run() {
		// header: two zero bytes, request id, then the big-endian start offset and the page size
		byte request[] = new byte[1000];
		request[0] = 0;
		request[1] = 0;
		request[2] = (byte)(requestId/256);
		request[3] = (byte)(requestId%256);
		// For example, bitOffset 70000 goes out as 0, 1, 17, 112. The last four bytes ask for 10
		// rules.
		request[4] = (byte)(list.bitOffset / 16777216);
		request[5] = (byte)((list.bitOffset / 65536)%256);
		request[6] = (byte)((list.bitOffset / 256)%256);
		request[7] = (byte)(list.bitOffset%256);
		request[8] = 0;
		request[9] = 0;
		request[10] = 0;
		request[11] = 0x0A;
		
		byte[] bytes = new byte[50000];
		int cmdNo = Comm.sendCommand(request, 12, bytes);
		if( cmdNo < 0 )
		{
			AppLog.log("send cmd failed!");
			return ;
		}
		
		while(true)
		{
			
			int bytesLength = Comm.pollResponse(cmdNo, bytes);
			// Other negative codes mean no reply yet, and -1 is also logged. -3 ends the thread
			// without touching the list.
			if( bytesLength < 0 )
			{
				if( bytesLength == -3 )
				{
					break;
				}
				
				if( bytesLength == -1 )
				{
					AppLog.log("send cmd can not found cmdNo!");
				}
			}
			else 
			{
				if(requestSeq == list.pageNo){
					// The first int is the total rule count, which is stored in menuIndex.
					list.menuIndex = Comm.readInt(bytes, 0);
					AppLog.log("itemSum = "+list.menuIndex);

					// The number of rows on this page is the total minus the offset, kept between
					// 0 and 10. With 25 rules and offset 20 it is 5.
					list.rowCount = list.menuIndex - list.bitOffset;
					if( list.rowCount > 10 )
						list.rowCount = 10;
					if( list.rowCount < 0 )
						list.rowCount = 0;
					// Fresh arrays replace the old page's arrays, so later updates do not touch
					// the previous page's rows and labels.
					list.titles = new String[list.rowCount];
					list.ruleTexts = new String[list.rowCount];
					list.difficulties = new int[list.rowCount];
					list.rowViews = new View[list.rowCount];
					list.readLabels = new TextView[list.rowCount];
					for (int index = 0; index < list.rowCount; index++) {
						list.rowViews[index] = null;
						list.readLabels[index] = null;
					}

					// each item: difficulty, then length-prefixed title and text
					int itemOffset = 4;
					int index = 0;
					for(int i = itemOffset; i < bytesLength && index < list.rowCount; index++ )
					{
						try{
							list.difficulties[index] = Comm.readInt(bytes, i);
							i+=4;
							int length = Comm.readInt(bytes, i);
							// Each length is checked against the bytes left after its 4-byte
							// prefix, so a bad reply stops decoding instead of reading past the
							// data. Rows that are not decoded keep null texts and difficulty 0.
							if( length < 0 || length > bytesLength - (i + 4) )
								break;
							list.titles[index] = new String(bytes, i+4, length,"GB2312");
							i+=4+length;
							length = Comm.readInt(bytes, i);
							if( length < 0 || length > bytesLength - (i + 4) )
								break;
							list.ruleTexts[index] = new String(bytes, i+4, length,"GB2312");
							i+=4+length;
						}catch(Exception e)	{
							break;
						}
					}
					// Marks the request as done.
					list.pageNo = 0;
					
					Message msg = list.stateHandler.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putString("message", "hide");
					msg.setData(bundle);
					list.stateHandler.sendMessage(msg);
					if( list.dialog != null )
					{
						list.dialog.dismiss();
						list.dialog = null;
					}
					// Views may only be changed on the main thread, so the refresh is posted
					// there.
					list.mainHandler.post(list.refreshRunnable);
				}
				break;
			}
			
			try{
				Thread.sleep(500);
			}catch(Exception e)
			{
				
			}
		}		
	}
}
