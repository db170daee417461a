/*
 * Shows or hides the Rule screen's progress dialog from messages whose "message" entry is either
 * display text or the literal "hide". Any exception from show() is only logged.
 */
package com.quavoza.intelligencegame.rule;

import android.os.Handler;
import android.os.Message;

import com.quavoza.intelligencegame.AppLog;

class RuleDialogHandler extends Handler {
	final Rule owner;
	
    RuleDialogHandler(Rule owner)
    {
    	this.owner = owner;
    }
    
	public void handleMessage(Message msg) {
		String mssageText = msg.getData().getString("message");
		
		if( mssageText.equals("hide") )
		{
			owner.progressDialog.hide();
		}
		else 
		{
			owner.progressDialog.setMessage(mssageText);
			try{
				owner.progressDialog.show();
			}catch(Exception e)
			{
	            AppLog.log("catch exception " + e.toString());
			}
		}
	}
}
