/*
 * Records the tapped list row as the answer line to replay; negative which values are dialog
 * button codes and are ignored.
 */
package com.quavoza.intelligencegame.weiqi;

import android.content.DialogInterface;

class AnswerSelectListener implements DialogInterface.OnClickListener {
	final ToolbarClickListener host;
	AnswerSelectListener(ToolbarClickListener host) { this.host = host; }
	public void onClick(DialogInterface dialog, int which) { if (which >= 0) host.activity.sequenceLength = which; }
}
