/*
 * No button of the timeout dialog, which abandons the pending request. It clears the stored
 * dialog, hides the progress dialog and zeroes questionNo, so a later StoryPollThread reply no
 * longer matches its saved number and is dropped.
 */
package com.quavoza.intelligencegame.story;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;

class TimeoutCancelListener implements DialogInterface.OnClickListener{
	final TimeoutThread timeoutThread;
	TimeoutCancelListener(TimeoutThread timeoutThread){
		this.timeoutThread=timeoutThread;
	}
	public void onClick(DialogInterface dialog, int which) {
					timeoutThread.story.dialog=null;
					Bundle data;
					Message msg=timeoutThread.story.uiHandler.obtainMessage();
					data=new Bundle();
					String hideMsg="hide";
					data.putString("message", hideMsg);
					msg.setData(data);
					timeoutThread.story.uiHandler.sendMessage(msg);
					timeoutThread.story.questionNo=0;
				}

}
