/*
 * Shows the liar's dice rules from a fixed layout and slides out when Back is pressed.
 */
package com.quavoza.intelligencegame.dice;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.quavoza.intelligencegame.R;

/** The rules of liar's dice. */
public class Description extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dicedescription);
		setTitle(getString(R.string.dice_rules));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg)
	{
		// Only the first Back press finishes the screen; returning false leaves every key event
		// unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && msg.getRepeatCount() == 0)
		{
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		return false;
	}
}
