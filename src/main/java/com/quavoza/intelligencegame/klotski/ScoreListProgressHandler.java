/*
 * Same show/hide protocol as the list screen, for the score screen's progressDialog. "hide" hides
 * it; any other "message" text becomes the dialog message and shows it, and a failure from show()
 * is logged.
 */
package com.quavoza.intelligencegame.klotski;

import android.os.Handler;
import android.os.Message;

import com.quavoza.intelligencegame.AppLog;

class ScoreListProgressHandler extends Handler {
	
	private final ScoreList list;
	  
	ScoreListProgressHandler(ScoreList list){
	      this.list = list;

	}

    /*
     * Handle message from sub thread.
     */
    @Override
    
    public void handleMessage(Message msg) {
    	
    	String messageStr = msg.getData().getString("message");
    	
    	if (messageStr.equals("hide")) {  
    		list.progressDialog.hide();
    	} else {
	    	list.progressDialog.setMessage(messageStr);
	    	try {
	    		list.progressDialog.show();
			} catch (Exception e) {
				AppLog.log("catch exception " + e.toString());
			}
    	}
    }
}
