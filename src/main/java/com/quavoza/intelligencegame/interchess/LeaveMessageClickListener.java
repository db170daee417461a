/*
 * Handles the leave-message button on the Description screen and ignores empty input. Input longer
 * than 100 characters is rejected with an alert. Otherwise the text goes to a LeaveMessageThread,
 * so the network work runs off the UI thread.
 */
package com.quavoza.intelligencegame.interchess;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.quavoza.intelligencegame.R;

class LeaveMessageClickListener implements View.OnClickListener {

	final Description description;

	LeaveMessageClickListener(final Description description) {
		this.description = description;
	}

	public void onClick(final View view) {
		if (view.equals(this.description.findViewById(R.id.button_leave))) {
			final String msg = ((EditText) this.description
					.findViewById(R.id.text_leave_msg)).getText()
					.toString();
			if(msg.equals(""))
				return;
			// The limit counts Java chars, not encoded bytes.
			if(msg.length() > 100)
			{
				new AlertDialog.Builder(this.description)
				.setMessage("对不起，最多能留100个文字！").setPositiveButton("确定", null)
				.show();
				return;
			}
			new LeaveMessageThread(this.description, msg).start();
		}
	}// end onClick method
	
}
