/*
 * Background timer that, while activityAlive holds, waits a random whole number of minutes and
 * then sends resultHandler a message with what 0. The first wait is 300 s plus 0–79 minutes, and
 * later waits are 600 s plus 0–79 minutes. activityAlive is checked every second, so the thread
 * ends within about a second after it is cleared.
 */
package com.quavoza.intelligencegame.sokoban;

import android.os.Message;

class RefreshTimer extends Thread {
	final SokobanActivity activity;
	private int intervalSeconds=(int)(Math.random()*80)*60+300;
	private int elapsedSeconds=0;
    public RefreshTimer(SokobanActivity activity) {
    	this.activity=activity;
    }
    
	public void run() {
		while(activity.activityAlive){
			while(activity.activityAlive&&(elapsedSeconds++<intervalSeconds)){
				try{
					Thread.sleep(1000);
				}catch(Exception e){
					
				}
			}
			if(activity.activityAlive){
				Message message = new Message();
				message.what = 0;
				activity.resultHandler.sendMessage(message);
				intervalSeconds=(int)(Math.random()*80)*60+600;
				elapsedSeconds=0;
			}
		}
	}
}
