/*
 * Handles the negative answer to the timeout prompt by hiding the progress dialog and setting
 * list.state to 0 and loading to false. The changed state makes a polling LoadPicThread return and
 * clear its loading flag.
 */
package com.quavoza.intelligencegame.tangram;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;

class TimeoutNoListener implements DialogInterface.OnClickListener {
   final TimeoutThread timeoutThread;
   TimeoutNoListener(TimeoutThread timeoutThread) {
      this.timeoutThread=timeoutThread;
   }
	public void onClick(DialogInterface dialoginterface, int i) {
		timeoutThread.list.alertDialog=null;
		Message msg = timeoutThread.list.progressHandler.obtainMessage();
		Bundle b=new Bundle();
		b.putString("message", "hide");
		msg.setData(b);
		timeoutThread.list.progressHandler.sendMessage(msg);
		timeoutThread.list.state=0;
		timeoutThread.list.loading=false;
	}
}
