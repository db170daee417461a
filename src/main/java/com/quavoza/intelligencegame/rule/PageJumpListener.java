/*
 * Handles the OK button of the go-to-page dialog. It checks that the typed text is a page number
 * inside the list, moves bitOffset to that page and updates the page counter text. It then starts
 * a timeout watchdog and a fetch thread, and saves the page index to ConfigStore.
 */
package com.quavoza.intelligencegame.rule;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavoza.intelligencegame.ConfigStore;
import com.quavoza.intelligencegame.R;

class PageJumpListener implements DialogInterface.OnClickListener {
	final PageButtonListener owner;
	
	PageJumpListener(PageButtonListener owner,final EditText mEditText) {
		this.owner = owner;
		this.mEditText = mEditText;
	}

	final private EditText mEditText;
	
	public void onClick(DialogInterface dialog, int which) {
		boolean isValid = false;
		String s = mEditText.getText().toString();
		if( s.length() == 0 )
		{
			isValid = false;
		}
		else 
		{
			isValid = true;
			// Only digits are allowed, so signs, spaces and empty text are rejected before
			// parsing.
			for(int i = 0 ; i < s.length() ; i++ )
			{
				if( Character.isDigit(s.charAt(i)) )
				{
					continue;
				}
			
				isValid = false;
				break;
			}
		}
		
		if( !isValid )
		{
			Toast.makeText(owner.list,
					owner.list.getString(R.string.sorry_input_wrong), Toast.LENGTH_LONG).show();
			return ;
		}
		int page;
		try
		{
			// Parsing can still fail for numbers too big for an int, which shows the same message.
			// Pages are 1-based on screen and 0-based here.
			page = Integer.parseInt(s) - 1;
		}
		catch( NumberFormatException e )
		{
			Toast.makeText(owner.list,
					owner.list.getString(R.string.sorry_input_wrong), Toast.LENGTH_LONG).show();
			return ;
		}
		// The long product keeps a large page from overflowing past the check. With menuIndex 25
		// there are (25+9)/10 = 3 pages. Entry 3 gives page 2 and offset 20, which is accepted;
		// entry 4 gives 30, which is rejected with a message naming 3.
		if( page < 0 || (long) page * 10 >= owner.list.menuIndex )
		{
			Toast.makeText(owner.list,
					owner.list.getString(R.string.input_wrong_page_no)+Integer.toString((owner.list.menuIndex + 10 - 1)/10)+".", Toast.LENGTH_LONG).show();	
		}
		else 
		{
			owner.list.bitOffset = page *10;
			TextView textLeft = (TextView) owner.list.findViewById(R.id.rightText);
			textLeft.setText(Integer.toString((owner.list.bitOffset / 10) + 1)+"/"+Integer.toString((owner.list.menuIndex + 10 - 1)/10));
			Message msg = owner.list.stateHandler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putString("message", owner.list.getString(R.string.getting_rule));
			msg.setData(bundle);
			owner.list.stateHandler.sendMessage(msg);
			
			// The watchdog must be built before the fetch thread. Its constructor moves pageNo to
			// a new value, and the fetch thread copies pageNo as its sequence, so both refer to
			// the same request.
			new NetworkTimeoutThread(owner.list, 0, true).start();
			new RuleListFetchThread(owner.list).start();

			ConfigStore.portB = owner.list.bitOffset / 10;
			ConfigStore.saveConfig();
		}
	}
}
