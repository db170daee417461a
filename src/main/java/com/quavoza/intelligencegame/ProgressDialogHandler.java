/*
 * Drives PhoneBook's progress dialog from bundle messages: the text "hide" hides it, and any other
 * text becomes its message and shows it.
 */
package com.quavoza.intelligencegame;

import android.os.Handler;
import android.os.Message;

class ProgressDialogHandler extends Handler
{
	final PhoneBook phoneBook;
	ProgressDialogHandler(PhoneBook in)
	{
		phoneBook=in;
	}
	@Override
	public void handleMessage(Message msg)
	{
        String mesg=msg.getData().getString("message");
        if(mesg.equals("hide"))
        {
	        phoneBook.progressDialog.hide();
        }
        else
        {
            phoneBook.progressDialog.setMessage(mesg);
            // A failure to show is logged and dropped, so the handler keeps running.
            try
            {
                phoneBook.progressDialog.show();
            }
            catch(Exception e)
            {
                AppLog.log("catch exception "+e.toString());
            }
        }
	}
}
