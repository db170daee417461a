/*
 * Click handler for the Description screen's leave-message button. It reads the edit box, ignores
 * empty text, rejects text over 100 characters with an alert, and hands anything else to a
 * LeaveMessageThread.
 */
package com.quavoza.intelligencegame.rule;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.quavoza.intelligencegame.R;

class LeaveMessageClickListener implements View.OnClickListener {
	final Description owner;
	
	LeaveMessageClickListener(Description owner)
	{
		this.owner = owner;
	}
	public void onClick(View view) {
		if( view.equals(owner.findViewById(R.id.button_leave)) )
		{
			EditText txtLeaveMsg = (EditText) owner.findViewById(R.id.text_leave_msg);
			String leaveMsgToEdit = txtLeaveMsg.getText().toString();
			if(leaveMsgToEdit.equals(""))
				return ;
			
			// The limit counts Java chars, not the encoded bytes that are sent later.
			if(leaveMsgToEdit.length() > 100)
			{
				new AlertDialog.Builder(owner).setMessage("对不起，最多能留100个文字！").setPositiveButton("确定", null)
				.show();

				return ;
			}

			new LeaveMessageThread(owner, leaveMsgToEdit).start();
		}
	}
}
