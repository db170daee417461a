/*
 * Drives the story list's loading dialog from messages. The text "hide" hides it, and any other
 * text becomes its message and shows it.
 */
package com.quavoza.intelligencegame.story;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.quavoza.intelligencegame.AppLog;

class ProgressHandler extends Handler {
	final StoryList storyList;
	ProgressHandler(StoryList storyList){
		super();
		this.storyList=storyList;
	}
	public void handleMessage(Message msg){				
				String message;
				Bundle data;
				data=msg.getData();
				
				// Every message must carry a "message" string in its data. A failure to show the
				// dialog is only logged.
				message=data.getString("message");
				if(message.equals("hide")){
					storyList.loadingDialog.hide();
				}else{
					storyList.loadingDialog.setMessage(message);
					try{
						storyList.loadingDialog.show();
					}catch(Exception e){
						AppLog.log("catch exception "+e.toString());
					}
				}			 
			}

}
