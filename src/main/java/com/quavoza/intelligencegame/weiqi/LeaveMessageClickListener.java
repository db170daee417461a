/*
 * Handles the leave-message button on the Description screen: it reads the entered text, ignores
 * it when empty, warns when it is over 100 characters, and otherwise hands it to a
 * LeaveMessageThread for sending.
 */
package com.quavoza.intelligencegame.weiqi;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.quavoza.intelligencegame.R;

class LeaveMessageClickListener implements View.OnClickListener {
	final Description description;

	LeaveMessageClickListener(Description description) {
		this.description = description;
	}

	@Override
	public void onClick(View v) {
		if (v.equals(description.findViewById(R.id.button_leave))) {
			EditText et1 = (EditText) description
					.findViewById(R.id.text_leave_msg);
			String s = et1.getText().toString();
			if (s.equals(""))
				return;
			// The limit counts Java chars, so 100 Chinese characters pass and 101 show the
			// warning.
			if (s.length() > 100) {
				new AlertDialog.Builder(description)
						.setMessage("对不起，最多能留100个文字！")
						.setPositiveButton("确定", null).show();
			} else {
				new LeaveMessageThread(description, s).start();
			}
		}
	}
}
