/*
 * Drives Register's progress dialog from bundle messages: "hide" hides it, and any other text
 * becomes its message and shows it.
 */
package com.quavoza.intelligencegame;

import android.os.Handler;
import android.os.Message;

class RegisterProgressHandler extends Handler
{
	final Register register;
	RegisterProgressHandler(Register in)
	{
		register=in;
	}
	@Override
	public void handleMessage(Message msg)
	{
        String mesg=msg.getData().getString("message");
        if(mesg.equals("hide"))
        {
	        register.progressDialog.hide();
        }
        else
        {
            register.progressDialog.setMessage(mesg);
            // Only the first lookup message makes the dialog cancelable, with a stop button that
            // sets register.cancelled; every other message makes it non-cancelable.
            if(mesg.equals("正在找回用户"))
            {
                register.progressDialog.setCancelable(true);
                register.progressDialog.setButton("停止",new StopButtonListener(this));
            }
            else
            {
            	register.progressDialog.setCancelable(false);
            }
            // Show errors are logged instead of thrown.
            try
            {
                register.progressDialog.show();
            }
            catch(Exception e)
            {
                AppLog.log("catch exception "+e.toString());
            }
        }
	}
}
