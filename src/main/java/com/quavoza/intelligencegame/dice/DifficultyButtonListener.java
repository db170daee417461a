/*
 * Handles the OK and cancel buttons of the Difficulty screen: OK applies the settings and finishes
 * with -1 (RESULT_OK), cancel finishes with 0 (RESULT_CANCELED), and both play the push-right
 * transition.
 */
package com.quavoza.intelligencegame.dice;

import android.view.View;

import com.quavoza.intelligencegame.R;

class DifficultyButtonListener implements View.OnClickListener {
	final Difficulty difficulty;

	DifficultyButtonListener(Difficulty difficulty1)
	{
		super();
		difficulty = difficulty1;
	}

	public void onClick(View view)
	{
		if(view.equals(difficulty.findViewById(R.id.button_ok)))
		{
			difficulty.applySettings();
			difficulty.setResult(-1);
			difficulty.finish();
			difficulty.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		} else
		if(view.equals(difficulty.findViewById(R.id.button_cancel)))
		{
			difficulty.setResult(0);
			difficulty.finish();
			difficulty.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}
}
