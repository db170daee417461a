/*
 * Records the row picked in a single-choice list as the activity's sequenceLength; negative which
 * values, which dialog buttons use, are ignored.
 */
package com.quavoza.intelligencegame.weiqi;

import android.content.DialogInterface;

class StyleChoiceListener implements DialogInterface.OnClickListener {
	final ToolbarClickListener owner;

	StyleChoiceListener(ToolbarClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which >= 0)
			owner.activity.sequenceLength = which;
	}
}
