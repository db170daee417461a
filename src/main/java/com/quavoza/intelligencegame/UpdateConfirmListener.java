/*
 * When the upgrade is accepted, shows a 0% download message through the activity's pollHandler and
 * starts ApkDownloadThread.
 */
package com.quavoza.intelligencegame;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;

class UpdateConfirmListener implements android.content.DialogInterface.OnClickListener
{
	final UpdateCheckThread thread;
	UpdateConfirmListener(UpdateCheckThread t)
	{
		thread=t;
	}
    public void onClick(DialogInterface arg0, int arg1)
    {
        Message msg=thread.activity.pollHandler.obtainMessage();
        Bundle b=new Bundle();
        b.putString("message", thread.activity.getString(R.string.DownloadingUpgradeFile)+"0%");
        msg.setData(b);
        thread.activity.pollHandler.sendMessage(msg);
        // MainActivity.statusCode holds the package size read from the version answer and becomes
        // the progress divisor.
        new ApkDownloadThread(thread.activity,MainActivity.statusCode).start();
    }
}
