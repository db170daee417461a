/*
 * Drives the Description screen's progress dialog from messages. Background threads put a text
 * under the "message" key, and this handler either shows that text or hides the dialog.
 */
package com.quavoza.intelligencegame.rule;

import android.os.Handler;
import android.os.Message;

import com.quavoza.intelligencegame.AppLog;

class DescriptionDialogHandler extends Handler {
	final Description owner;
	
    DescriptionDialogHandler(Description owner)
    {
    	this.owner = owner;
    }
    
	public void handleMessage(Message msg) {
		String mssageText = msg.getData().getString("message");
		
		// The literal "hide" is read as a command, not as text, so a status line can never read
		// exactly "hide".
		if( mssageText.equals("hide") )
		{
			owner.progressDialog.hide();
		}
		else 
		{
			owner.progressDialog.setMessage(mssageText);
			// Any exception from show() is only logged, and the message is dropped.
			try{
				owner.progressDialog.show();
			}catch(Exception e)
			{
	            AppLog.log("catch exception " + e.toString());
			}
		}
	}
}
