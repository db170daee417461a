package com.quavoza.intelligencegame.chessend;

/*
 * this thread posts the activity's task
 * after a random wait, repeatedly while the activity stays active
 */
class IdleTimerThread extends Thread {
	final ChessEndActivity activity;
	// 120 to 1700 seconds
	private int waitInterval = ((int)(Math.random()*80))*20 + 120;

	/**
	 * elapsed counts one-second sleeps. waitInterval moves in steps of 20; for example, a random
	 * value of 0.5 gives 40*20+120 = 920 seconds.
	 */
	private int elapsed = 0;

	public IdleTimerThread(ChessEndActivity activity) {
		
		this.activity=activity;
	}
	
	public void run() {
		// Both loops recheck active and state, so the thread ends within about a second after
		// either one changes.
		while (activity.active && activity.state == 0) {
			// wait for interval expires
			while (activity.active && activity.state == 0 &&
					elapsed++ < waitInterval) {
				try {
					sleep(1000);
				} catch (Exception e) {};
			}
			// execute the task
			if (activity.active && activity.state == 0) {
				// Posting through uiHandler runs idleTask on that handler's thread, not this one.
				activity.uiHandler.post(activity.idleTask);

				// reset the wait interval
				this.waitInterval = ((int)(Math.random()*80))*20 + 120;
				this.elapsed = 0;
			} 
		}
	}
}
