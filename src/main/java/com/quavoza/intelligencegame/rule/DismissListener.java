/*
 * Dialog button listener that only dismisses the dialog whose button was pressed, whichever button
 * that was.
 */
package com.quavoza.intelligencegame.rule;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
	final RuleList list;
	
	DismissListener(RuleList list)
	{
		this.list = list;
	}
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
