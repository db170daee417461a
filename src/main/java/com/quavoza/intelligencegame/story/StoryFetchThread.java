/*
 * Requests an item's answer data from the server with protocol code 8129 and fills the story's
 * answerNotice, hints and pendingText from the reply. The request is sent once, then polled until
 * a reply arrives, the poll times out, or the story becomes inactive. StoryPollThread starts this
 * thread after it has handled its own reply.
 */
package com.quavoza.intelligencegame.story;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.ServerConfig;

class StoryFetchThread extends Thread {
	final Story story;
	private final int protocolCode=8129;
	StoryFetchThread(Story story){
		super();
		this.story=story;
	}
	public void run() {
		int len,offset,retval,cmdNo;
		byte[] recvBuf = new byte[50000];
		byte[] sendBuf = new byte[24];
	
		sendBuf[0]=0;
    	sendBuf[1]=0;
    	// Header layout: two zero bytes, then the protocol code big-endian (8129 gives 31, 193),
    	// then itemIndex+1 as four big-endian bytes, so itemIndex 4 sends 0,0,0,5.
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
		while(true){
			if(story.active!=true) return;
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
				// Any other failure, including an unknown command number, waits 500 ms and polls
				// again.
				try{
					Thread.sleep(500);
				}catch(Exception e){
					
				}
				continue;
			}
			else break;
		}
		if(story.active!=true)return;	
		// A parse failure, such as a length that runs past the buffer, stops parsing silently and
		// keeps any fields already set.
		try{			
			offset=0;
			// The reply holds three fields, each a four-byte length followed by that many GB2312
			// bytes: the answer notice, the space-separated hints and the pending text.
			len=Comm.readInt(recvBuf,offset);
			story.answerNotice=new String(recvBuf,offset+4,len,"GB2312");
			// The fixed host name in the text is replaced with the configured server host.
			story.answerNotice=story.answerNotice.replaceAll("legacy-host.example", ServerConfig.getServerHost());
			offset=offset+len+4;
			len=Comm.readInt(recvBuf,offset);
			if(len>0){					
				String	hintText=new String(recvBuf,offset+4,len,"GB2312");
				// The hint count is the number of spaces plus one, so "cat dog" gives two hints. A
				// zero-length field leaves hints as it was.
				int hintNum=1;
				int m;
				for(m=0;m<hintText.length();m++){
					if(hintText.charAt(m)==' ') hintNum++;
				}
				story.hints=new String[hintNum];
				int k=0;					
				for(m=0;m < story.hints.length;m++){
					int end=hintText.indexOf(' ', k);
					String value;
					if(end<0){
						value=hintText.substring(k);
					}
					else value=hintText.substring(k,end);
					story.hints[m]=value;
					k=end+1;					
				}
			}
			offset=offset+len+4;
			len=Comm.readInt(recvBuf,offset);
			story.pendingText=new String(recvBuf,offset+4,len,"GB2312");
			story.pendingText=story.pendingText.replaceAll("legacy-host.example", ServerConfig.getServerHost());
			}catch(Exception e){
		
			}						
	}
}
