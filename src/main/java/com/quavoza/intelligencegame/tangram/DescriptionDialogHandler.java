/*
 * Shows or hides the description screen's dialog on the handler's thread, driven by bundle
 * messages sent from worker threads.
 */
package com.quavoza.intelligencegame.tangram;

import android.os.Handler;
import android.os.Message;

import com.quavoza.intelligencegame.AppLog;

class DescriptionDialogHandler extends Handler {
	final Description description;
	DescriptionDialogHandler(Description description) { this.description=description; }
    @Override
    public void handleMessage(Message message) {
       // The bundle key "message" carries either the exact word "hide", which hides the dialog, or
       // text to display.
       String str=message.getData().getString("message" );
       if(str.equals("hide"))
       	  description.dialog.hide();
       else {
       	  // Any other text replaces the dialog's message before it is shown, and an exception from
       	  // show is only logged.
       	  description.dialog.setMessage(str);
       	  try {
      	     description.dialog.show();
       	  } catch (Exception e) {
       	     AppLog.log("catch exception "+e.toString());
       	  }
       }
    }
}
