/*
 * Waits a set time and, if the request it watches is still pending, shows a dialog asking whether
 * to keep waiting. Dismissing the dialog quits this thread's Looper, which ends the thread.
 */
package com.quavoza.intelligencegame.story;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.quavoza.intelligencegame.R;

class TimeoutThread extends Thread{
	final Story story;
	int version;
	private int timeoutMillis;		
	public TimeoutThread(Story story,int millis,boolean needPvFlag){	
		super();
		this.story=story;
		// A new request takes the next number from story.pageOffset, kept at 1 or more so that it
		// never equals the zero that cancel and a handled reply store.
		if(needPvFlag){	
			story.pageOffset++;
			if(story.pageOffset<=0) story.pageOffset=1;
			story.questionNo=story.pageOffset;
		}
		version=story.questionNo;
		if(millis!=0) 
			timeoutMillis=millis;
		else timeoutMillis=15*3*1000;//default is 45 seconds
	}
	public void run(){
		try{
			Thread.sleep(timeoutMillis);
			// A changed questionNo means the reply arrived or the request was cancelled, so the
			// thread just ends.
			if(story.questionNo==version){
				// The dialog is built on this worker thread, which needs its own Looper. loop()
				// blocks from here on until the dialog is dismissed.
				Looper.prepare();
				AlertDialog dialog=new AlertDialog.Builder(story)
				.setMessage(story.getString(R.string.network_timeout_continue_wait))
				.setPositiveButton(R.string.Yes,new TimeoutContinueListener(this))
				.setNegativeButton(R.string.No,new TimeoutCancelListener(this))
				.show();
				story.dialog=dialog;
				final Looper looper=Looper.myLooper();
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
					public void onDismiss(DialogInterface d){
						looper.quit();
					}
				});
				Looper.loop();
				return;
			}			
		}catch(Exception e){
			e.printStackTrace();
			return;
		}
	}
}
