/*
 * Reacts only to clicks on button_leave on the Description screen. It reads the message text, does
 * nothing when it is empty and shows an alert when it is over 100 characters. Otherwise it hands
 * the text to a new LeaveMessageThread.
 */
package com.quavoza.intelligencegame.match;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.quavoza.intelligencegame.R;

class LeaveButtonListener implements View.OnClickListener
{
	LeaveButtonListener(Description dp)
	{
		super();
		this.dp = dp;
	}
	
	public void onClick(View view)
	{
		//发送留言到服务器
		if(view.equals(dp.findViewById(R.id.button_leave)))
		{
			EditText edittext = (EditText)dp.findViewById(R.id.text_leave_msg);
			String s = edittext.getText().toString();
			if(!s.equals(""))
			{
				if(s.length() > 100)
				{
					new AlertDialog.Builder(dp).setMessage("对不起，最多能留100个文字！").
						setPositiveButton("确定", null).show();
					return;
				}
				
				new LeaveMessageThread(dp, s).start();
			}
		}
	}
	
	final Description dp;
}
