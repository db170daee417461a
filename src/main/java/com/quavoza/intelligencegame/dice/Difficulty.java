/*
 * Lets the player pick the computer's strength with three radio buttons and keeps the pick as an
 * index 0 to 2 in ConfigStore.portA. onCreate checks the button for the stored index and hands OK
 * and Cancel to DifficultyButtonListener. applySettings maps the checked button back to its index
 * and saves the config. While open, the screen is Comm's callback, so registerHandler gives Comm
 * this screen's DiceMessageHandler.
 */
package com.quavoza.intelligencegame.dice;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.CommCallback;
import com.quavoza.intelligencegame.ConfigStore;
import com.quavoza.intelligencegame.R;

/**
 * The computer's strength: easy, normal or hard, kept in ConfigStore.portA as 0, 1 or 2 (see
 * BidStrategy).
 */
public class Difficulty extends Activity implements CommCallback
{
	/**
	 * An entry's position in this array is the value stored in portA.
	 */
	private static final int[] CHOICES = { R.id.radio_easy, R.id.radio_normal, R.id.radio_hard };

	private final DiceMessageHandler handler = new DiceMessageHandler(this);

	@Override
	public int registerHandler(int tag)
	{
		return Comm.registerHandler(handler);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dicedifficulty);
		setTitle(getString(R.string.dice_difficulty));
		// A stored value outside 0 to 2, for example 5, checks easy instead of indexing past the
		// array.
		int d = ConfigStore.portA;
		((RadioGroup) findViewById(R.id.radio_difficulty)).check(CHOICES[d >= 0 && d < 3 ? d : 0]);
		DifficultyButtonListener listener = new DifficultyButtonListener(this);
		findViewById(R.id.button_ok).setOnClickListener(listener);
		findViewById(R.id.button_cancel).setOnClickListener(listener);
		Comm.setCallback(this);
	}

	void applySettings()
	{
		int checked = ((RadioGroup) findViewById(R.id.radio_difficulty)).getCheckedRadioButtonId();
		// If no entry matches the checked id, portA keeps its old value, but the config is still
		// saved.
		for (int i = 0; i < CHOICES.length; i++)
			if (CHOICES[i] == checked)
				ConfigStore.portA = i;
		ConfigStore.saveConfig();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Clearing the callback stops Comm from reaching this destroyed screen.
		Comm.setCallback(null);
	}
}
