/*
 * Sleeps in one-second steps and posts message 1 to commHandler whenever elapsed reaches delay,
 * until activity.alive clears.
 */
package com.quavoza.intelligencegame.weiqi;

import android.os.Message;

//按随机间隔定时向commHandler发送消息的线程
class IdleTimerThread extends Thread {
	final WeiQiActivity activity;
	public IdleTimerThread(WeiQiActivity host) {
		this.activity = host;
	}
	/**
	 * First wait is 60 + k*60 seconds, k in 0..79 (60 to 4800); later waits start from 300 (300 to
	 * 5040).
	 */
	private int delay = 60+(int)(Math.random()*80)*60;
	private int elapsed = 0;
	public void run() {Message msg;
		while (activity.alive) {
			while (activity.alive && elapsed++ < delay) {
				try {
					sleep(1000);
				} catch (Exception e) {
				}
			}
			if (activity.alive) {
	        	msg = new Message();
	        	msg.what = 1;
	    		activity.commHandler.sendMessage(msg);
	    		delay = 60*5+(int)(Math.random()*80)*60;
	    		elapsed = 0;
			}
		}
	}
}
