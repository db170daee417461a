/*
 * Sleeps about 0.6 seconds on its own thread, then sends one message with what 4 to the activity's
 * messageHandler.
 */
package com.quavoza.intelligencegame.chessend;

import android.os.Message;

class DelayedMessageThread extends Thread {
	final ChessEndActivity activity;
	DelayedMessageThread(ChessEndActivity activity){
		this.activity=activity;
	}
	public void run() {
		//wait 0.6s
        try{
            Thread.sleep(600);
        } catch(Exception e) {};
		Message msg = new Message();
		msg.what = 4;
		activity.messageHandler.sendMessage(msg);
	}

}
