/*
 * Handles the positive answer to the timeout prompt by starting another wait for the same version.
 * It does so only if list.state has not changed since the first wait began.
 */
package com.quavoza.intelligencegame.tangram;

import android.content.DialogInterface;

class TimeoutYesListener implements DialogInterface.OnClickListener {
   final TimeoutThread timeoutThread;
   TimeoutYesListener(TimeoutThread timeoutThread) {
      this.timeoutThread=timeoutThread;
   }
	public void onClick(DialogInterface dialoginterface, int i) {
		timeoutThread.list.alertDialog=null;
	 	if(timeoutThread.list.state==timeoutThread.startVersion) {
	  	  new TimeoutThread(timeoutThread.list, 0, false).start(); //再等一次
	 	}
	
	}
}
