/*
 * Reacts to the leave-message button on the Description screen: empty text is ignored, text over
 * 100 characters brings up a refusal dialog, and anything else is sent by a new
 * LeaveMessageThread.
 */
package com.quavoza.intelligencegame.klotski;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.quavoza.intelligencegame.R;

class LeaveMessageClickListener implements View.OnClickListener {
	final Description description;

	public void onClick(View view) {
		String s;
		if (view.equals(description.findViewById(R.id.button_leave))) {
			s = ((EditText) (description.findViewById(R.id.text_leave_msg))).getText().toString();
			if (!s.equals("")) {
				// The length counts chars, not encoded bytes.
				if (s.length() > 100)
					(new AlertDialog.Builder(description)).setMessage("对不起，最多能留100个文字！").setPositiveButton("确定", null).show();
				else {
					new LeaveMessageThread(description, s).start();
				}
			}
		}
	}

	LeaveMessageClickListener(Description description1) {
		description = description1;
	}
}
