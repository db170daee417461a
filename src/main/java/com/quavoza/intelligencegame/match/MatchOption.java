/*
 * Shows one checkbox for the board's empty-slot outlines, ticked from ConfigStore.showEmptySlots
 * when opened. Clicks go to MatchOptionCheckListener.
 */
package com.quavoza.intelligencegame.match;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;

import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.CommCallback;
import com.quavoza.intelligencegame.ConfigStore;
import com.quavoza.intelligencegame.R;

/**
 * The board option: show the outlines of the empty match slots (ConfigStore.showEmptySlots).
 */
public class MatchOption extends Activity implements CommCallback
{
	private final MatchOptionHandler handler = new MatchOptionHandler(this);

	@Override
	public int registerHandler(int tag)
	{
		return Comm.registerHandler(handler);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.matchoption);
		setTitle(getString(R.string.match_option));
		CheckBox checkbox = (CheckBox) findViewById(R.id.check_back);
		checkbox.setChecked(ConfigStore.showEmptySlots);
		checkbox.setOnClickListener(new MatchOptionCheckListener(this));
		// Comm's callback is this screen only from onCreate to onDestroy, which sets it back to
		// null.
		Comm.setCallback(this);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		Comm.setCallback(null);
	}
}
