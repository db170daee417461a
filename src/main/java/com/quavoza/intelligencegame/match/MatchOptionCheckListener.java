package com.quavoza.intelligencegame.match;

import android.view.View;
import android.widget.CheckBox;

import com.quavoza.intelligencegame.ConfigStore;
import com.quavoza.intelligencegame.R;

class MatchOptionCheckListener implements View.OnClickListener
{
	MatchOptionCheckListener(MatchOption op)
	{
		super();
		option = op;
	}
	
	public void onClick(View view)
	{
		CheckBox checkbox = (CheckBox)option.findViewById(R.id.check_back);
		// Copies the check_back box into ConfigStore.showEmptySlots and saves the config on every click,
		// checked or not.
		if(checkbox.isChecked())
		{
			ConfigStore.showEmptySlots = true;
		} else {
			ConfigStore.showEmptySlots = false;
		}
		ConfigStore.saveConfig();
	}
	
	final MatchOption option;
}
