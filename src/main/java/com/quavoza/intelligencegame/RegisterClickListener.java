/*
 * Handles the Register screen buttons. OK validates the nickname and starts RegisterUserThread,
 * and Cancel finishes the screen. The look-for-user button asks for confirmation, after which
 * LookForUserConfirmListener starts the lookup.
 */
package com.quavoza.intelligencegame;

import android.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

class RegisterClickListener implements View.OnClickListener
{
	final Register register;
	RegisterClickListener(Register in)
	{
		register=in;
	}
	public void onClick(View v)
	{
		if(v.equals(register.findViewById(R.id.button_ok)))
		{
	        EditText editText=(EditText)register.findViewById(R.id.user_name);
	        String s=editText.getText().toString();
	        // Checks run in order: empty, then longer than 20 characters, then the allowed
	        // character set; each failure shows a one-button alert and registers nothing.
	        if(s.length()==0)
	        {
				new AlertDialog.Builder(register).
				setMessage("呢称不能为空！").
				setPositiveButton("确定", null).
				show();
	        }
	        else if(s.length()>20)
	        {
				new AlertDialog.Builder(register).
				setMessage("对不起，呢称最多只能20位！").
				setPositiveButton("确定", null).
				show();
	        }
	        else
	        {
	        	char c;
	        	int i;
	        	// Stops at the first character that is not an ASCII digit, ASCII letter,
	        	// underscore or accepted by register.isZhong, so i stays below the length only on
	        	// a bad character; e.g. "ab-c" stops at i=2.
	        	for(i=0;i<s.length();i++)
	        	{
	        		c=s.charAt(i);
	        		if((c>='0'&&c<='9')||
	        		   (c>='a'&&c<='z')||
	        		   (c>='A'&&c<='Z')||
	        		   c=='_'||
	        		   register.isZhong(c))
	        		{
	        		}
	        		else
	        		{
	        			break;
	        		}
	        	}
	        	if(i<s.length())
	        	{
					new AlertDialog.Builder(register).
					setMessage("对不起，呢称只能有中文字符、字母、数字和下划线组成！").
					setPositiveButton("确定", null).
					show();
	        		
	        	}
	        	else
	        	{
	        		new RegisterUserThread(register,s).start();
	        	}
	        }
		}
		else if(v.equals(register.findViewById(R.id.button_cancel)))
		{
			register.finish();
		}
		else if(v.equals(register.findViewById(R.id.button_look_for_user)))
		{
			// The lookup sends the SIM serial, so it is offered only when the SIM state is ready.
			if(register.telephonyManager.getSimState()!=TelephonyManager.SIM_STATE_READY)
			{
				new AlertDialog.Builder(register).
				setMessage("对不起，您的手机没装sim卡或sim卡异常，无法找回用户。请插入sim卡找回用户，或重新注册用户。").
				setPositiveButton("确定", null).
				show();
			}
			else
			{
				new AlertDialog.Builder(register).
				setMessage("确定根据手机号码找回用户吗？").
				setPositiveButton("是", new LookForUserConfirmListener(this)).
				setNegativeButton("否", null).
				show();
			}
		}
	}
}
