/*
 * While activity.timing stays true, counts off a random number of one-second sleeps, sends message
 * 2 to the activity's handler, then starts a longer wait; clearing timing ends the thread.
 */
package com.quavoza.intelligencegame.dice;

import android.os.Message;

class TimerThread extends Thread {
	final DiceActivity activity;
	private int count=0,interval;
	public TimerThread(DiceActivity diceactivity) {
		super();
		activity = diceactivity;
		// First wait is 300 to 1880 seconds in steps of 20.
		this.interval = (int)(Math.random()*80)*20+300;
	}

	public void run()
	{
		while(true) {
			while(activity.timing&&count++<interval)
				try {
					Thread.sleep(1000);
				} catch (Exception ex) {};
			if(activity.timing) {
				Message msg = new Message();
				msg.what = 2;
				activity.messageHandler.sendMessage(msg);
				this.interval=(int)(Math.random()*80)*60+600;//10分钟到89分钟随机间隔
				count=0;
			} else break;
		}
	}
}
