/*
 * Applies bundle messages to the game screen's progress dialog on the handler's thread. The text
 * "hide" hides the dialog; any other text becomes its message and shows it, and a failing show is
 * only logged.
 */
package com.quavoza.intelligencegame.tangram;

import android.os.Handler;
import android.os.Message;

import com.quavoza.intelligencegame.AppLog;

class TangramDialogHandler extends Handler {
	final Tangram tangram;
	TangramDialogHandler(Tangram tangram) { this.tangram=tangram; }
    @Override
    public void handleMessage(Message message) {
       String str=message.getData().getString("message" );
       if(str.equals("hide"))
       	  tangram.progressDialog.hide();
       else {
       	  tangram.progressDialog.setMessage(str);
       	  try {
            tangram.progressDialog.show();
       	  } catch (Exception e) {
       	     AppLog.log("catch exception "+e.toString());
       	  }
       }
    }
}
