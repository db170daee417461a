/*
 * Posts message 4 to updateHandler at random intervals while tangram.running, counting one-second
 * sleeps. The first wait is 30 plus a multiple of 60 seconds, from 30 to 3570; later waits run
 * from 300 to 5040 seconds.
 */
package com.quavoza.intelligencegame.tangram;

import android.os.Message;

class RandomTickThread extends Thread {
    final Tangram tangram;

	public RandomTickThread(Tangram tangram) {
        this.tangram = tangram;
        intervalSec = 30+60*(int)(Math.random()*60);
        tick = 0;
    }
    private int intervalSec;
	private int tick;

	public void run() {
		while(tangram.running) {
			while(tangram.running && tick++ < intervalSec) {
				try{Thread.sleep(1000);}catch(Exception e){}
			}
			if(!tangram.running) break;
			Message message = new Message();
			message.what = 4;
			tangram.updateHandler.sendMessage(message);
			intervalSec = 60*(int)(Math.random()*80);
			intervalSec += 300;
			tick = 0;
		}
	}
}
