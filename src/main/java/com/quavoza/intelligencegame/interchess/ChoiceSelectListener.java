/*
 * Stores the tapped row of the single-choice dialog in choiceIndex. Negative which values are
 * DialogInterface button codes, so they are skipped and cannot overwrite the choice.
 */
package com.quavoza.intelligencegame.interchess;

import android.content.DialogInterface;

class ChoiceSelectListener implements DialogInterface.OnClickListener {
	
	final ButtonClickListener parent;

	ChoiceSelectListener(final ButtonClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		if(which>=0)
			parent.activity.choiceIndex = which;
	}
}
