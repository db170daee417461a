/*
 * Dialog click handler that clears the board and replays the answer line whose index
 * sequenceLength holds, as chosen through AnswerSelectListener.
 */
package com.quavoza.intelligencegame.weiqi;

import android.content.DialogInterface;

import com.quavoza.intelligencegame.AppLog;

class AnswerRevealListener implements DialogInterface.OnClickListener {
	final ToolbarClickListener host;
	AnswerRevealListener(ToolbarClickListener host) { this.host = host; }
	public void onClick(DialogInterface dialog, int which) {
		host.activity.clearBoard();
		host.activity.lineIndex = host.activity.sequenceLength;
		AppLog.log("currAnswerNo = " + host.activity.lineIndex);
		// Entries equal to "empty" mean no comment for that line, so the status text is left as it
		// was.
		if (!host.activity.commentLines[host.activity.lineIndex].equals("empty"))
			host.activity.statusText.setText(host.activity.commentLines[host.activity.lineIndex]);
		host.activity.replayMove();
	}
}
