/*
 * When the upgrade is declined, adds one to ConfigStore.retryCount, saves it and continues with an
 * InfoFetchThread.
 */
package com.quavoza.intelligencegame;

import android.content.DialogInterface;

class UpdateCancelListener implements android.content.DialogInterface.OnClickListener
{
	final UpdateCheckThread thread;
	UpdateCancelListener(UpdateCheckThread t)
	{
		thread=t;
	}
    public void onClick(DialogInterface arg0, int arg1)
    {
    	ConfigStore.retryCount++;
    	ConfigStore.saveConfig();
    	new InfoFetchThread(thread.activity).start();
    }
}
