/*
 * Dialog click handler that resets the board and replays the answer line selected by
 * sequenceLength, showing its comment when one exists.
 */
package com.quavoza.intelligencegame.weiqi;

import android.content.DialogInterface;

import com.quavoza.intelligencegame.AppLog;

class AnswerConfirmListener implements DialogInterface.OnClickListener {
	final ToolbarClickListener host;
	AnswerConfirmListener(ToolbarClickListener host) { this.host = host; }
	public void onClick(DialogInterface dialog, int which) {
		host.activity.clearBoard();
		host.activity.lineIndex = host.activity.sequenceLength;
		AppLog.log("currAnswerNo = " + host.activity.lineIndex);
		// sequenceLength must be below commentLines.length, which AnswerFetchThread sets to the
		// number of move lines.
		if (!host.activity.commentLines[host.activity.lineIndex].equals("empty"))
			host.activity.statusText.setText(host.activity.commentLines[host.activity.lineIndex]);
		host.activity.replayMove();
	}
}
