/*
 * Copies the turnover check box on the Options screen into ConfigStore.lockedFlag. It calls
 * saveConfig after every toggle, so the stored setting follows the box.
 */
package com.quavoza.intelligencegame.interchess;

import android.view.View;
import android.widget.CheckBox;

import com.quavoza.intelligencegame.ConfigStore;
import com.quavoza.intelligencegame.R;

class TurnoverClickListener implements View.OnClickListener {

	final Options options;

	TurnoverClickListener(final Options options) {
		this.options = options;
	}

	public void onClick(final View view) {
		if (view.equals(this.options.findViewById(R.id.check_turnover))) {
			final CheckBox c = (CheckBox)this.options.findViewById(R.id.check_turnover);
			if(c.isChecked())
				ConfigStore.lockedFlag = true;
			else
				ConfigStore.lockedFlag = false;
			ConfigStore.saveConfig();
		}
	}// end onClick method

}
