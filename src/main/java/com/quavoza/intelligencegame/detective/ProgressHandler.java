/*
 * Drives DetectiveList's loading dialog from Bundle messages. The string "hide" hides the dialog,
 * and any other string becomes its text and shows it; a failure to show is only logged.
 */
package com.quavoza.intelligencegame.detective;

import android.os.Handler;
import android.os.Message;

import com.quavoza.intelligencegame.AppLog;

class ProgressHandler extends Handler{
	final DetectiveList list;

	ProgressHandler(DetectiveList list)
	{
		this.list = list;
	}

	@Override
	public void handleMessage(Message message)
	{
		String messageContent = message.getData().getString("message");
		if(messageContent.equals("hide"))
		{
			list.loadingDialog.hide();
		}
		else
		{
		list.loadingDialog.setMessage(messageContent);
		try
		{
		list.loadingDialog.show();
		}
		catch(Exception e)
		{
		AppLog.log("catch exception "+e.toString());
	}
	}
	}
}
