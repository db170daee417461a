/*
 * Requests an item's question data with protocol code 8127. If the request is still current, it
 * stores difficulty and answerText, hides the progress dialog, refreshes the screen and starts
 * StoryFetchThread. The request number in questionNo is captured at construction, and clearing or
 * changing it in the meantime makes the reply be dropped.
 */
package com.quavoza.intelligencegame.story;

import android.os.Bundle;
import android.os.Message;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.ServerConfig;

class StoryPollThread extends Thread {
	final Story story;
	private final int protocolCode=8127;
	private int requestVersion;
	public StoryPollThread(Story story){
		super();
		this.story=story;
		requestVersion=story.questionNo;
	}
	public void run() {	
		int len,offset;
		
		byte[] recvBuf = new byte[50000];
		byte[] sendBuf = new byte[1000];
		int cmdNo=0;
		int retval;
		sendBuf[0]=0;
    	sendBuf[1]=0;
    	sendBuf[2]=(byte) (protocolCode/256);
    	sendBuf[3]=(byte) (protocolCode%256);
    	sendBuf[4]=(byte) ((story.itemIndex+1)/(256*256*256));
    	sendBuf[5]=(byte) (((story.itemIndex+1)/(256*256))%256);
    	sendBuf[6]=(byte) (((story.itemIndex+1)/256)%256);
    	sendBuf[7]=(byte) ((story.itemIndex+1)%256);			    	
	    
		cmdNo=Comm.sendCommand(sendBuf, 8, recvBuf);
		if(cmdNo<0){
			AppLog.log("send cmd failed!");
			return;
		}
		// Unlike StoryFetchThread, this loop does not check story.active, so it runs until a reply
		// arrives or the poll times out.
		while(true){
			retval=Comm.pollResponse(cmdNo, recvBuf);
			if(retval<0){
				// -3: response timed out
				if(retval==-3){
					return;
				}
				// -1: command number not found
				if(retval==-1){
					AppLog.log("send cmd can not found cmdNo!");
				}
				try{
					Thread.sleep(500);
				}catch(Exception e){
					
				}
				continue;
			}
			else break;
		}
		if(requestVersion==story.questionNo){					
			try{			
				offset=0;
				// The reply is a four-byte difficulty, then a four-byte length and that many
				// GB2312 bytes of answer text.
				story.difficulty=Comm.readInt(recvBuf,offset);
				offset+=4;
				len=Comm.readInt(recvBuf,offset);
				story.answerText=new String(recvBuf,offset+4,len,"GB2312");
				story.answerText=story.answerText.replaceAll("legacy-host.example", ServerConfig.getServerHost());
				offset=offset+len+4;				
				offset+=4;				
			}catch(Exception e){
			}						
			// Zeroing questionNo stops a pending TimeoutThread from showing its dialog, because
			// its saved number no longer matches.
			story.questionNo=0;	
			Bundle data;
			Message msg=story.uiHandler.obtainMessage();
			data=new Bundle();
			String hideMsg="hide";
			data.putString("message", hideMsg);
			msg.setData(data);
			story.uiHandler.sendMessage(msg);
			// A timeout dialog that is already shown is closed as well.
			if(story.dialog!=null){
				story.dialog.dismiss();	
				story.dialog=null;
			}					
			story.mainHandler.post(story.refreshRunnable);
			new StoryFetchThread(story).start();
		}
	}
}
