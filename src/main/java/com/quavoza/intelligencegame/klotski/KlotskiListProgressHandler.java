/*
 * Shows or hides the list's progress dialog on the UI thread. The "message" extra is either the
 * text to display or the literal "hide".
 */
package com.quavoza.intelligencegame.klotski;

import android.os.Handler;
import android.os.Message;

import com.quavoza.intelligencegame.AppLog;

/**
 * 显示或隐藏对话框
 *
 */
class KlotskiListProgressHandler extends Handler {
	
	private final KlotskiList list;
	  
	KlotskiListProgressHandler(KlotskiList list){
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
	    		// A failure from show() is logged rather than thrown, so the handler keeps
	    		// running.
	    		list.progressDialog.show();
			} catch (Exception e) {
				AppLog.log("catch exception " + e.toString());
			}
    	}
    }
}
