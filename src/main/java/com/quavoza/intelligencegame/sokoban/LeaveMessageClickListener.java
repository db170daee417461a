/*
 * Handles clicks on the description screen's leave-message button. It reads the typed text,
 * ignores it when empty, warns in an alert when it exceeds 100 characters, and otherwise hands it
 * to a background thread.
 */
package com.quavoza.intelligencegame.sokoban;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.quavoza.intelligencegame.R;

class LeaveMessageClickListener implements View.OnClickListener {
	final Description owner;
	LeaveMessageClickListener(Description owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		// Clicks from any other view are ignored.
		if (v.equals(owner.findViewById(R.id.button_leave))) {
			String text =
				((EditText)owner.findViewById(R.id.text_leave_msg)).getText().toString();
			if (! text.equals("")) {
				if (text.length() > 100) {
					new AlertDialog.Builder(owner)
						.setMessage("对不起，最多能留100个文字！")
						.setPositiveButton("确定", null)
						.show();
				} else {
					// Text within the limit is passed to a new LeaveMessageThread, which is then
					// started.
					LeaveMessageThread messageThread
						= new LeaveMessageThread(owner, text);
					messageThread.start();
				}
			}
		}
	}
}
