/*
 * Repeats message 2, carrying stateNo, to updateHandler while tangram.pressedKey equals stateNo:
 * the first repeat comes after 500 ms and then every 100 ms, so a 1-second hold sends about 7
 * messages.
 */
package com.quavoza.intelligencegame.tangram;

import android.os.Message;

class TimerTickThread extends Thread {
    final Tangram tangram;

	public TimerTickThread(Tangram tangram, int nState) {
        this.tangram = tangram;
        stateNo = nState;
        firstTick = true;
    }
    private int stateNo;
    private boolean firstTick;

	public void run() {
		while(tangram.pressedKey == stateNo) {
			Message message = new Message();
			message.what = 2;
			message.arg1 = stateNo;
			tangram.updateHandler.sendMessage(message);
			
			try{
				if (firstTick) {
					Thread.sleep(500);
					firstTick = false;
				}
				else
					Thread.sleep(100);
				}catch(Exception e){}
		}
	}
}
