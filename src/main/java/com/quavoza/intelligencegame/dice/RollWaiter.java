/*
 * Polls every 800 ms until the first opponent die leaves state 2, then ends without doing anything
 * else.
 */
package com.quavoza.intelligencegame.dice;

class RollWaiter implements Runnable {
	final DiceActivity activity;

	RollWaiter(DiceActivity diceactivity) {
		super();
		activity = diceactivity;
	}

	public void run()
	{
		do
		{
			try {
				Thread.sleep(800L);
			} catch (Exception ex) {}
		}
		while (activity.diceViews[0][0].state == 2);
	}

}
