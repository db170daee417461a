package com.quavoza.intelligencegame.klotski;

import android.os.Message;

/**
 * While the screen is alive, counts activity.tick in seconds up to adDelay, then asks for the
 * interstitial (StepHandler what 4) and starts again with a new delay of 1200..3560 s.
 */
class TimerThread extends Thread {
	final KlotskiActivity activity;

	TimerThread(KlotskiActivity activity) {
		this.activity = activity;
	}

	public void run() {
		while (activity.alive) {
			// adDelay is read every second, so a change applies to the current wait
			for (activity.tick = 0; activity.alive && activity.tick < activity.adDelay; activity.tick++) {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
				}
			}
			if (activity.alive) {
				Message msg = new Message();
				msg.what = 4;
				activity.stepHandler.sendMessage(msg);
				activity.adDelay = (int) (Math.random() * 60) * 40 + 1200;
			}
		}
	}
}
