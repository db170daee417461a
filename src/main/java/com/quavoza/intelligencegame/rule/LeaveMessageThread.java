/*
 * Background sender for a left message. It reports progress through the Description screen's
 * updateHandler, encodes the text as GB2312, sends it through Comm and polls until a reply or the
 * -3 code arrives. Each status goes out as a Bundle with a "message" entry, the form
 * DescriptionDialogHandler reads. Result texts stay on screen for 2.5 seconds before a "hide"
 * follows.
 */
package com.quavoza.intelligencegame.rule;

import android.os.Bundle;
import android.os.Message;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;

class LeaveMessageThread extends Thread {
	final Description owner;
    private String text;
    
    public LeaveMessageThread(Description owner,String text)
    {
    	super();
        this.owner = owner;
        this.text = text;
    }

	public void run() {
		// The progress text is posted first, so the dialog is up before any network wait starts.
		Message msg = owner.updateHandler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString("message", "正在留言");
		msg.setData(bundle);
		owner.updateHandler.sendMessage(msg);
		
		int requestId;
		requestId = 0x2716;

		// header: two zero bytes, request id, then a one-byte length and the GB2312 text
		byte request[] = new byte[1000];
		byte tmp[];
		request[0] = 0;
		request[1] = 0;
		request[2] = (byte)(requestId/256);
		request[3] = (byte)(requestId%256);

		try{
			tmp = text.getBytes("GB2312");
		}catch(Exception e){
            AppLog.log("clickOkThread catch exception:"+e.toString());
			return ;
		}
		
		// The payload byte count takes one byte and the bytes themselves follow from index 5.
		request[4] = (byte) tmp.length;
		int i;
		for(i = 0 ; i < tmp.length ; i++ )
        {
        	request[4+i+1] = tmp[i];
        }
		
		byte[] bytes = new byte[50000];
		// After the copy loop, i equals tmp.length, so 4 + i + 1 covers the header, the length
		// byte and the text. For example, three Chinese characters are six GB2312 bytes, which
		// gives request[4] = 6 and a sent length of 11.
		int cmdNo = Comm.sendCommand(request, 4 + i + 1, bytes);
		while(true)
		{
			// A negative result other than -3 means no answer yet, so the loop sleeps 500 ms and
			// polls again. -3 hides the dialog and ends the thread.
			int bytesLength = Comm.pollResponse(cmdNo, bytes);
			if( bytesLength < 0 )
			{
				if( bytesLength == -3 )
				{
					msg = owner.updateHandler.obtainMessage();
					bundle = new Bundle();
					bundle.putString("message", "hide");
					msg.setData(bundle);
					owner.updateHandler.sendMessage(msg);
					break;
				}
			}
			else 
			{
				// The first int of the reply is a status: 0 gives the success text and anything
				// else the failure text. Either way the loop ends after the hide message.
				if( Comm.readInt(bytes, 0) == 0 )
				{

					msg = owner.updateHandler.obtainMessage();
					bundle = new Bundle();
					bundle.putString("message", "留言成功！");
					msg.setData(bundle);
					owner.updateHandler.sendMessage(msg);
					try{Thread.sleep(2500);}catch(Exception e){}
					msg = owner.updateHandler.obtainMessage();
					bundle = new Bundle();
					bundle.putString("message", "hide");
					msg.setData(bundle);
					owner.updateHandler.sendMessage(msg);
				}
				
				else
				{
					msg = owner.updateHandler.obtainMessage();
					bundle = new Bundle();
					bundle.putString("message", "对不起，可能是因为网络原因，留言失败！");
					msg.setData(bundle);
					owner.updateHandler.sendMessage(msg);
					try{Thread.sleep(2500);}catch(Exception e){}
					msg = owner.updateHandler.obtainMessage();
					bundle = new Bundle();
					bundle.putString("message", "hide");
					msg.setData(bundle);
					owner.updateHandler.sendMessage(msg);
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
