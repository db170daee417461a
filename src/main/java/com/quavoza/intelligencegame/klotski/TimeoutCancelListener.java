/*
 * "No" button of the timeout dialog. It forgets the dialog, sends "hide" to the progress handler,
 * and abandons the load by setting currentRequest to 0 and loading to false. The loader then
 * leaves its poll loop, skips parsing and stops.
 */
package com.quavoza.intelligencegame.klotski;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;

/**
 * 超时对话框
 *
 */
class TimeoutCancelListener implements android.content.DialogInterface.OnClickListener {
	
	private final KlotskiTimeoutThread t;
	  
	TimeoutCancelListener(KlotskiTimeoutThread tt){
	      this.t = tt;
	}

	public void onClick(DialogInterface dialog, int which) {   
        //关闭超时对话框
    	t.list.timeoutDialog = null;

    	Message m = t.list.progressHandler.obtainMessage();
    	Bundle b = new Bundle();
    	b.putString("message", "hide");
    	m.setData(b);
		t.list.progressHandler.sendMessage(m);
		t.list.currentRequest = 0;
		t.list.loading = false;
	}
}
