package com.quavoza.intelligencegame.match;

import android.os.Handler;
import android.os.Message;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;

/**
 * The Description screen's handler: codes 100 to 199 go to Comm; any other message carries a
 * "message" text that becomes the progress dialog's text, or "hide" that hides it.
 */
class DescriptionHandler extends Handler
{
	DescriptionHandler(Description dp)
	{
		super();
		this.dp = dp;
	}

	public void handleMessage(Message message)
	{
		if (message.what >= 100 && message.what < 200)
		{
			Comm.handleCommonMessage(dp, message);
			return;
		}
		String text = message.getData().getString("message");
		if (text == null)
			return;
		if (text.equals("hide"))
		{
			dp.progressDialog.hide();
		} else
		{
			dp.progressDialog.setMessage(text);
			try
			{
				dp.progressDialog.show();
			} catch (Exception e) {
				AppLog.log("catch exception " + e.toString());
			}
		}
	}

	final Description dp;
}
