/*
 * Forwards any click on the view it is attached to to the Difficulty screen's confirm method,
 * whichever view that is.
 */
package com.quavoza.intelligencegame.match;

import android.view.View;

class DifficultyButtonListener implements View.OnClickListener
{
	
	DifficultyButtonListener(Difficulty dp)
	{
		super();
		this.dp = dp;
	}

	public void onClick(View v)
	{
		dp.confirm();
	}
	
	final Difficulty dp;
}
