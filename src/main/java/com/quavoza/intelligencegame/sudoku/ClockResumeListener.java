/*
 * Closes the pause dialog and restarts the game clock that GameHandler paused.
 */
package com.quavoza.intelligencegame.sudoku;

import android.content.DialogInterface;

class ClockResumeListener implements DialogInterface.OnClickListener
{
	final GameHandler handler;
	
	ClockResumeListener(GameHandler HANDLER)
	{
		handler = HANDLER;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();
		handler.game.timeView.resume();	//重新开始计时
	}
}
