/*
 * Waits a random number of whole minutes, then sends message 0 to Detective's handler if Detective
 * is still running.
 */
package com.quavoza.intelligencegame.detective;

import android.os.Message;

class CountdownThread extends Thread
{
	private int timeoutSeconds;
	private int elapsedSeconds;
	final Detective detective;
	
	public CountdownThread(Detective d)
	{
		detective = d;
		// The random value is truncated to 0..39 before the multiply, so the wait is 0 to 2340
		// seconds in steps of 60; at 0 the message goes out at once.
		timeoutSeconds = (int)(Math.random() * 40) * 60;
		elapsedSeconds = 0;
	}

	@Override
	public void run()
	{	
		while(detective.running)
		{
            if(elapsedSeconds++ < timeoutSeconds) {
            	try {
            		Thread.sleep(1000);
            	} catch(Exception e) { ; }
            } else break;
		}
		if(detective.running) {
            Message message = new Message();
            message.what = 0;
            detective.handler.sendMessage(message);
		}
	}
}
