/*
 * Waits a random whole number of minutes while the story stays active, then sends code 0 to the
 * story's data handler.
 */
package com.quavoza.intelligencegame.story;

import android.os.Message;

class DelayThread extends Thread {
	final Story story;
	/**
	 * Math.random()*40 is cut to 0..39 minutes before scaling, so 0.5 gives 20*60 = 1200 seconds.
	 */
	private int delaySeconds=(int)(Math.random()*40)*60;
	private int elapsedSeconds=0;
	public DelayThread(Story story){
		super();
		this.story=story;
	}
	public void run() {
		while(story.active && elapsedSeconds++<delaySeconds){				
			try{
				Thread.sleep(1000);
			}catch(Exception e){
				
			}						
		}
		if(story.active){
			Message msg;
			msg=new Message();
			msg.what=0;
			story.dataHandler.sendMessage(msg);
		}
		
		
	}
}
