/*
 * Handles the OK button of the jump-to-page dialog on the detective list. It accepts only a
 * non-empty, all-digit entry and turns the 1-based page into pageStart = (page - 1) * 10. It then
 * updates the page label, shows the loading dialog, starts a fresh timeout watch and a
 * PageLoadThread, and saves the page as lastPlayed.
 */
package com.quavoza.intelligencegame.detective;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavoza.intelligencegame.ConfigStore;
import com.quavoza.intelligencegame.R;

class PageJumpListener implements DialogInterface.OnClickListener
{
    final PagerClickListener owner;
    
    private final EditText input;
    
    PageJumpListener(PagerClickListener owner, EditText input)
    {
        this.owner = owner;
        this.input = input;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    	String s;
    	boolean isInputCorrect;
    	int i;

    	s = input.getText().toString();
    	isInputCorrect = false;
    	if(s.length() != 0)
    	{
    		// The loop stops at the first non-digit, so i reaches s.length() only when every
    		// character is a digit.
    		for(i = 0; i < s.length(); i++)
    		{
    			if(Character.isDigit(s.charAt(i)) == false)
    				break;
    		}
    		
    		if(i >= s.length())
    			isInputCorrect = true;
    	}
    	if(isInputCorrect == false)
    	{
    		Toast.makeText(owner.list, owner.list.getString(R.string.sorry_input_wrong), Toast.LENGTH_LONG).show();
    	}
    	else
    	{
    		int page;
    		Message msg;
    		Bundle bundle;
    		
    		try
    		{
    			page = Integer.parseInt(s);
    		}
    		catch(NumberFormatException e)
    		{
    			// A value beyond the int range is an invalid page number.
    			page = 0;
    		}
    		page -= 1;
    		// The long product keeps large pages from overflowing. Example: with totalCount 95
    		// there are (95 + 9) / 10 = 10 pages; input 10 gives 90 < 95 and is accepted, while
    		// input 11 gives 100 and is refused.
    		if(page < 0 || (long)page * 10 >= owner.list.totalCount)
    		{
    			Toast.makeText(owner.list, 
    					owner.list.getString(R.string.input_wrong_page_no) + 
    					Integer.toString((owner.list.totalCount + 10 - 1) / 10) +
    					".", Toast.LENGTH_LONG).show();
    		}
    		else
    		{
    			// The label shows current/total pages; pageStart 90 of 95 items shows 10/10.
    			owner.list.pageStart = page * 10;
            	((TextView)owner.list.findViewById(R.id.rightText)).setText(
            			Integer.toString(owner.list.pageStart / 10 + 1) + "/" + 
            			Integer.toString((owner.list.totalCount + 10 - 1) / 10));
    	    	// The steps that follow must keep their order: the TimeoutThread constructor
    	    	// issues a new request token, and PageLoadThread copies that token in its own
    	    	// constructor, which ties the loader to this request.
    	    	msg = owner.list.messageHandler.obtainMessage();
    	    	
    	    	bundle = new Bundle();
    	    	bundle.putString("message", owner.list.getString(R.string.getting_detective));
    	    	msg.setData(bundle);
    	    	owner.list.messageHandler.sendMessage(msg);

            	(new TimeoutThread(owner.list, 0, true)).start();
            	(new PageLoadThread(owner.list)).start();
            	
            	// lastPlayed stores the 0-based page index.
            	ConfigStore.lastPlayed = owner.list.pageStart / 10;
            	ConfigStore.saveConfig();
    		}
    	}
    }
}
