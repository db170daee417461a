/*
 * Sends a player's message to the server off the UI thread and reports through the Description
 * screen's handler, which shows or hides its dialog. It shows a progress text, builds a packet of
 * command code, length byte and GB2312 text, then polls Comm for the reply every 500 ms. The
 * success or failure text stays up for 2.5 s before the dialog is hidden.
 */
package com.quavoza.intelligencegame.detective;

import android.os.Bundle;
import android.os.Message;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;

class LeaveMessageThread extends Thread
{
	final Description description;
	
    private String content;
    
    public LeaveMessageThread(Description description, String content)
    {
    	super();

    	this.description = description;
    	this.content = content;
    }

    @Override
    public void run()
    {
    	Message msg;
    	Bundle bundle;
    	byte[] b;
    	byte[] msg2;
    	byte[] textBytes;
    	int ret1;
    	int ret2;
		int idx1;
		int tlen;
		
		msg = description.handler.obtainMessage();
		bundle = new Bundle();
		bundle.putString("message", "正在留言");
		msg.setData(bundle);
		description.handler.sendMessage(msg);
		
		// The same reply buffer is given to sendCommand and then to every pollResponse call.
		b = new byte[50000];
		msg2 = new byte[1000];
		
		// Command 0x2716, then the length and the GB2312 bytes of the message
		msg2[0] = 0x00;
		msg2[1] = 0x00;
		msg2[2] = 0x27;
		msg2[3] = 0x16;

		try
		{
			// If the text cannot be encoded, the thread returns at once and the progress text
			// stays on screen.
			textBytes = content.getBytes("GB2312");
		}
		catch(Exception e)
		{
			AppLog.log("clickOkThread catch exception:" + e.toString());
			return;
		}
		
		// Example: 3 Chinese characters encode to 6 bytes, giving length byte 6 and text in bytes
		// 5 to 10, so 11 bytes are sent.
		msg2[4] = (byte)textBytes.length;
		for(idx1 = 0; idx1 < textBytes.length; idx1++)
		{
			msg2[4 + idx1 + 1] = textBytes[idx1];
		}
		
		// After the copy loop idx1 equals the text length, so idx1 + 4 + 1 is the packet size.
		ret1 = Comm.sendCommand(msg2, idx1 + 4 + 1, b);
		for(;;)
		{
	    	ret2 = Comm.pollResponse(ret1, b);
	    	
			// -3 ends the wait as a failure; other negative results poll again every 500 ms.
			if(ret2 >= 0 || ret2 == -3)
			{
	        	idx1 = 0;
	    		// A leading 0 in the reply means success; any other value, or no reply, is
	    		// reported as a failure.
	    		tlen = ret2 >= 0 ? Comm.readInt(b, idx1) : -1;
				if(tlen == 0)
				{
					msg = description.handler.obtainMessage();
            		bundle = new Bundle();
            		bundle.putString("message", "留言成功！");
            		msg.setData(bundle);
            		description.handler.sendMessage(msg);
					try
					{
						// The pause keeps the result readable before the hide message closes the
						// dialog.
						Thread.sleep(2500);
					}
					catch(Exception e)
					{
					}
					msg = description.handler.obtainMessage();
            		bundle = new Bundle();
            		bundle.putString("message", "hide");
            		msg.setData(bundle);
            		description.handler.sendMessage(msg);
				}
				else
				{
					msg = description.handler.obtainMessage();
            		bundle = new Bundle();
            		bundle.putString("message", "对不起，可能是因为网络原因，留言失败！");
            		msg.setData(bundle);
            		description.handler.sendMessage(msg);
					try
					{
						Thread.sleep(2500);
					}
					catch(Exception e)
					{
					}
					msg = description.handler.obtainMessage();
            		bundle = new Bundle();
            		bundle.putString("message", "hide");
            		msg.setData(bundle);
            		description.handler.sendMessage(msg);
				}

				// Either outcome ends the thread; only a still-pending reply loops again.
				break;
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
}
