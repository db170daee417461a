/*
 * Lets the player pick the equation length with radio buttons and keeps the choice as an index
 * into CHOICES. The stored index checks its button on open, and confirm maps the checked id back
 * to an index, saves the config and closes.
 */
package com.quavoza.intelligencegame.match;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.CommCallback;
import com.quavoza.intelligencegame.ConfigStore;
import com.quavoza.intelligencegame.R;

/**
 * Chooses the equation length: 5, 7 or 9 symbols, kept in ConfigStore.difficulty as 0, 1 or 2.
 */
public class Difficulty extends Activity implements CommCallback
{
	private static final int[] CHOICES = { R.id.radio_5, R.id.radio_7, R.id.radio_9 };

	private final DifficultyHandler handler = new DifficultyHandler(this);

	@Override
	public int registerHandler(int tag)
	{
		return Comm.registerHandler(handler);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.matchdifficulty);
		setTitle(getString(R.string.match_difficulty));
		int d = ConfigStore.difficulty;
		((RadioGroup) findViewById(R.id.radio_difficulty)).check(CHOICES[d >= 0 && d < 3 ? d : 2]);
		findViewById(R.id.button_ok).setOnClickListener(new DifficultyButtonListener(this));
		Comm.setCallback(this);
	}

	/** Keeps the chosen length and goes back to the board. */
	void confirm()
	{
		int checked = ((RadioGroup) findViewById(R.id.radio_difficulty)).getCheckedRadioButtonId();
		// When no id matches, e.g. -1 with nothing checked, difficulty keeps its old value, yet
		// the config is still saved.
		for (int i = 0; i < CHOICES.length; i++)
			if (CHOICES[i] == checked)
				ConfigStore.difficulty = i;
		ConfigStore.saveConfig();
		finish();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		Comm.setCallback(null);
	}
}
