/*
 * Handles the OK and Cancel buttons of Options. OK copies the check_voice box into
 * ConfigStore.autoStartEnabled and saves it, while Cancel leaves the setting untouched. Both close
 * the screen with the slide-right animation.
 */
package com.quavoza.intelligencegame;

import android.view.View;
import android.widget.CheckBox;

class OptionsClickListener implements View.OnClickListener
{
	final Options options;
	OptionsClickListener(Options in)
	{
		options=in;
	}

	public void onClick(View v)
	{
		if(v.equals(options.findViewById(R.id.button_ok)))
		{
			if(((CheckBox)options.findViewById(R.id.check_voice)).isChecked())
				ConfigStore.autoStartEnabled=true;
			else
				ConfigStore.autoStartEnabled=false;
		    ConfigStore.saveConfig();
		    options.finish();
		    // Must come right after finish() to replace the default closing transition.
		    options.overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
		}
		else if(v.equals(options.findViewById(R.id.button_cancel)))
		{
		    options.finish();
            options.overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
		}
	}
}
