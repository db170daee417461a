/*
 * Handles the leave-message button on the Description screen: it reads the text field, ignores
 * empty input, refuses text over 100 characters with an alert, and otherwise sends the text on a
 * LeaveMessageThread.
 */
package com.quavoza.intelligencegame.detective;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.quavoza.intelligencegame.R;

class LeaveMessageClickListener implements View.OnClickListener
{
	final Description description;
	
    LeaveMessageClickListener(Description description)
    {
    	this.description = description;
    }
	
    @Override
    public void onClick(View v)
    {
    	String s;
    	
    	if(v.equals(description.findViewById(R.id.button_leave)))
    	{
    		s = ((EditText)description.findViewById(R.id.text_leave_msg)).getText().toString();
    		if(s.equals("") == false)
    		{
    			// length() counts UTF-16 units, so 100 Chinese characters pass and 101 are
    			// refused.
    			if(s.length() > 100)
    			{
    				new AlertDialog.Builder(description)
						.setMessage("对不起，最多能留100个文字！")
						.setPositiveButton("确定",
								null)
								.show();
    			}
    			else
    			{
    				(new LeaveMessageThread(description, s)).start();
    			}
    		}
    	}
    }
}
