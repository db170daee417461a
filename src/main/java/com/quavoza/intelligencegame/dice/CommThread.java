/*
 * Runs activity.commRun() on this thread instead of the thread that starts it.
 */
package com.quavoza.intelligencegame.dice;

	class CommThread extends Thread {
		final DiceActivity activity;
		
		CommThread(DiceActivity activity) {
			super();
			this.activity=activity;
		}

		@Override
		public void run() {
			activity.commRun();
		}
	}//CommThread
