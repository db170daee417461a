/*
 * Yes button of the timeout dialog. If the same request is still pending, it starts another
 * default 45-second TimeoutThread that watches the same request number without taking a new one.
 */
package com.quavoza.intelligencegame.story;

import android.content.DialogInterface;

class TimeoutContinueListener implements DialogInterface.OnClickListener{
	final TimeoutThread timeoutThread;
	TimeoutContinueListener(TimeoutThread timeoutThread){
		this.timeoutThread=timeoutThread;
	}
	public void onClick(DialogInterface dialog, int which) {
					timeoutThread.story.dialog=null;				
					if(timeoutThread.story.questionNo==timeoutThread.version){									
						new TimeoutThread(timeoutThread.story,0,false).start();//再等一会
					}
				}

}
