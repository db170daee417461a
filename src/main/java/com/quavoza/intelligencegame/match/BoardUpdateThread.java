/*
 * Generates a puzzle of boardSize positions off the UI thread, then posts commandTask to the main
 * handler.
 */
package com.quavoza.intelligencegame.match;

class BoardUpdateThread extends Thread
{
	BoardUpdateThread(MatchPanel mp)
	{
		super();
		panel = mp;
	}
	
	public void run()
	{
		panel.generatePuzzle(panel.boardSize);	
		panel.mainHandler.post(panel.commandTask);	
	}
	
	final MatchPanel panel;
}
