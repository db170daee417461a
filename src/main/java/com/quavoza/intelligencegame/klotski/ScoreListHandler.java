/*
 * UI-thread handler for the score screen: codes 100–199 go to Comm.handleCommonMessage, and every
 * other code is dropped, because the switch has only a default branch.
 */
package com.quavoza.intelligencegame.klotski;

import android.os.Handler;
import android.os.Message;

import com.quavoza.intelligencegame.Comm;

/**
 * 成绩列表主线程消息处理
 *
 */
class ScoreListHandler extends Handler {
	
	private final ScoreList list;
	  
	ScoreListHandler(ScoreList list){
	      this.list = list;

	}

    /*
     * Handle message from sub thread.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        
        //100-199为通用命令消息，交给Comm处理
        if ((msg.what >= 100) && (msg.what < 200)) {
        	Comm.handleCommonMessage(list, msg);
        	
        } else{
        switch (msg.what) {
        	default:
        		break;  
        }
        }//if ((msg.what >= 100) && (msg.what < 200))
    }//handleMessage
}//Handler
