package com.quavoza.intelligencegame.dice;

import android.os.Message;

	/**
	 * Waits 1500 ms, then sends message 1 to messageHandler. An interrupted sleep is ignored, so the
	 * message is always sent.
	 */
	class DelayedMessageThread extends Thread {
		final DiceActivity activity;
		
		DelayedMessageThread(DiceActivity activity) {
			super();
			this.activity=activity;
		}

		@Override
		public void run() {
			try {
				Thread.sleep(1500);
			} catch(Exception e) {
				//do nothing
			}
			Message msg=new Message();
        	msg.what=1;
        	activity.messageHandler.sendMessage(msg);
		}
	}//DelayedMessageThread
