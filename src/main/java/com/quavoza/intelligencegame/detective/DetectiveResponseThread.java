/*
 * Fetches the case text for item itemIndex+1 and applies it only while the reply still belongs to
 * the current request. It stores the difficulty and HTML on Detective and clears the pending
 * token. It then hides the progress indicator and wait dialog, posts contentRunnable to the UI
 * thread and starts DetectiveDataThread. A reply that arrives after requestToken has changed is
 * dropped, so a cancelled or replaced request has no effect.
 */
package com.quavoza.intelligencegame.detective;

import android.os.Bundle;
import android.os.Message;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.ServerConfig;

class DetectiveResponseThread extends Thread
{
	private final int command = 8161;
	private int sequence;
	final Detective detective;
	
	public DetectiveResponseThread(Detective d)
	{
		detective = d;
		// The token is captured here, so this thread must be created after the token for its
		// request has been set.
		sequence = detective.requestToken;
	}

	@Override
	public void run()
	{
		byte[] content = new byte[50000];
		byte[] buf_contactserver_send = new byte[1000];
		buf_contactserver_send[1] = 0;
	    buf_contactserver_send[0] = 0;
	    buf_contactserver_send[2] = 0x1f;
	    // Bytes 2 and 3 hold 0x1fe1, which is 8161, big-endian; bytes 4 to 7 hold itemIndex+1 the
	    // same way.
	    buf_contactserver_send[3] = (byte)0xe1;
	    buf_contactserver_send[4] = (byte)((detective.itemIndex+1) / 0x1000000);
	    buf_contactserver_send[5] = (byte)((detective.itemIndex+1) / 0x10000 % 0x100);
	    buf_contactserver_send[6] = (byte)((detective.itemIndex+1) / 0x100 % 0x100);
	    buf_contactserver_send[7] = (byte)((detective.itemIndex+1) % 0x100);
	    int cmdNo = Comm.sendCommand(buf_contactserver_send,8,content);
        if(cmdNo < 0)
        {
        	AppLog.log("send cmd failed!");
        }
        else
        {
        	// This loop does not check running; it ends only on a reply or on -3.
        	while(true)
        	{
            	int res = Comm.pollResponse(cmdNo,content);
            	if( res >= 0)
            	{
            	    // ignore the response if a newer request has replaced this one
            	    if(sequence == detective.requestToken)
            	    {
            	    	// If parsing throws, the exception is ignored and the steps below still
            	    	// run with whatever was set before the failure.
            	    	try
            	    	{
            		    	// The reply holds an int difficulty at 0, an int HTML length at 4 and
            		    	// the HTML bytes from 8.
            		    	detective.difficulty = Comm.readInt(content, 0);
           		    		int caseDetailLen = Comm.readInt(content, 4);
            	    		detective.contentHtml = new String(content,4+4,caseDetailLen,"GB2312");
            	    		detective.contentHtml = detective.contentHtml.replaceAll("gameserver.example",ServerConfig.getServerHost());
            	    		int idxNext = caseDetailLen+4+4;
            	    	}
            	    	catch(Exception e)
            	    	{}
            	    	// Setting the token to 0 marks that no request is pending. A
            	    	// DetectiveTimeoutThread waiting on this token then shows no dialog.
            	    	detective.requestToken = 0;
        				Message msg = detective.progressHandler.obtainMessage();
        				Bundle b = new Bundle();
        				b.putString("message", "hide");
        				msg.setData(b);
        				detective.progressHandler.sendMessage(msg);
            	    	if(detective.waitDialog != null) {
            	    		detective.waitDialog.dismiss();
            	    		detective.waitDialog = null;
            	    	}
            	    	detective.uiHandler.post(detective.contentRunnable);
            	    	// The answer data is requested only after the case text has been applied.
            	    	new DetectiveDataThread(detective).start();
            	    }
            		break;
            	}
            	else if(res == -3)
            	{
            		break;
            	}
            	else if(res == -1)
            	{
            		AppLog.log("send cmd can not found cmdNo!");
            	}
            	try
            	{
            		Thread.sleep(500);
            	}
            	catch(Exception e)
            	{
            		;
            	}
        	}
        }
	}
}
