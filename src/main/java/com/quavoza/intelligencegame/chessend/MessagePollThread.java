package com.quavoza.intelligencegame.chessend;

import android.os.Message;

/*
 * poll thread, sends a message every 300 ms while polling is on, then a final one
 */
class MessagePollThread extends Thread{

	final ChessEndActivity activity;
	MessagePollThread(ChessEndActivity activity){
		this.activity=activity;
	}
	/**
	 * The first what 0 arrives only after the first 300 ms sleep. what 1 is sent exactly once,
	 * after polling is seen as false.
	 */
	public void run(){
		while(activity.polling){
			//poll every 300 ms
	        try{
			    Thread.sleep(300);
		    } catch(Exception e){};
			Message msg=new Message();
			msg.what=0;
			activity.messageHandler.sendMessage(msg);
		}
		Message msg=new Message();
		msg.what=1;
		activity.messageHandler.sendMessage(msg);
	}
	
}
