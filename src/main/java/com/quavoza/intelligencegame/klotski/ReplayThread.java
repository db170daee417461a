package com.quavoza.intelligencegame.klotski;

/**
 * Starts the answer after the board has been put back to its start: it waits until the
 * arrangement is loaded and the reset has been seen, then plays the first move.
 */
class ReplayThread extends Thread {
	final KlotskiActivity activity;

	ReplayThread(KlotskiActivity activity) {
		this.activity = activity;
	}

	public void run() {
		try {
			do {
				Thread.sleep(300);
			} while (!activity.arrangeLoaded && activity.alive);
		} catch (Exception e) {
		}
		activity.uiHandler.post(new Runnable() {
			public void run() {
				activity.replayNextMove();
			}
		});
	}
}
