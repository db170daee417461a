/*
 * Handles DetectiveList's pager buttons, telling them apart by comparing the clicked view with
 * each view found by id. Previous and next move pageStart by 10, update the label, show a loading
 * message, start a TimeoutThread and then a PageLoadThread, and save the page to ConfigStore. Jump
 * asks for a page number handled by PageJumpListener, and description opens the Description
 * screen.
 */
package com.quavoza.intelligencegame.detective;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavoza.intelligencegame.ConfigStore;
import com.quavoza.intelligencegame.R;

class PagerClickListener implements View.OnClickListener
{
	final DetectiveList list;

	PagerClickListener(DetectiveList list)
	{
		this.list = list;
	}

	@Override
	public void onClick(View v)
	{
		if(v.equals(list.findViewById(R.id.button_prev)))
		{
		    // At pageStart 0 nothing loads, and the first-page toast appears only once totalCount
		    // is not 0.
		    if(list.pageStart > 0)
		    {
			    list.pageStart -= 10;
			    // A pageStart that is not a multiple of 10 is clamped, so 5 becomes 0 rather than
			    // -5.
			    if(list.pageStart < 0)
			    {
				    list.pageStart = 0;
			    }
			    // With totalCount 0 the label would show a total of 0 pages, so it is left
			    // unchanged.
			    if(list.totalCount != 0)
			    {
					TextView tvPageNo = (TextView)list.findViewById(R.id.rightText);
					tvPageNo.setText(""+Integer.toString(list.pageStart/10+1)+"/"+Integer.toString((list.totalCount+10-1)/10));
			    }
	
				Message msg = list.messageHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("message", list.getString(R.string.getting_detective));
				msg.setData(b);
				list.messageHandler.sendMessage(msg);
				TimeoutThread timeout = new TimeoutThread(list,0,true);
				timeout.start();
				PageLoadThread plt = new PageLoadThread(list);
				plt.start();
	    		// The zero-based page index is saved, so pageStart 20 stores 2.
	    		ConfigStore.lastPlayed = list.pageStart/10;
	    		ConfigStore.saveConfig();
		    }
		    else
		    {
		    	if(list.totalCount != 0)
		    	{
		    		Toast.makeText(list,list.getString(R.string.already_first_page),Toast.LENGTH_SHORT).show();
		    	}
		    }
		}
		else if(v.equals(list.findViewById(R.id.button_next)))
		{
		    // Moves on only if the next page has items. With 35 items, pageStart 20 advances to
		    // 30, but from 30 the check 40 < 35 fails and the last-page toast shows instead.
		    if(list.pageStart+10 < list.totalCount)
		    {
			    list.pageStart += 10;
			    TextView tvPageNo = (TextView)list.findViewById(R.id.rightText);
			    tvPageNo.setText(""+Integer.toString(list.pageStart/10+1)+"/"+Integer.toString((list.totalCount+10-1)/10));
	
				Message msg = list.messageHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("message", list.getString(R.string.getting_detective));
				msg.setData(b);
				list.messageHandler.sendMessage(msg);
				TimeoutThread timeout = new TimeoutThread(list,0,true);
				timeout.start();
				PageLoadThread plt = new PageLoadThread(list);
				plt.start();
	    		ConfigStore.lastPlayed = list.pageStart/10;
	    		ConfigStore.saveConfig();
		    }
		    else
		    {
		    	if(list.totalCount != 0)
		    	{
		    		Toast.makeText(list,list.getString(R.string.already_last_page),Toast.LENGTH_SHORT).show();
		    	}
		    }
		}
		else if(v.equals(list.findViewById(R.id.button_jump_page)))
		{
		    if(list.totalCount != 0)
		    {
		    	EditText editPageNo = new EditText(list);

		    	new AlertDialog.Builder(list)
			    .setTitle(list.getString(R.string.please_input_page_no)+Integer.toString((list.totalCount+10-1)/10)+")")
			    .setView(editPageNo)
			    .setPositiveButton(list.getString(R.string.OK), new PageJumpListener(this,editPageNo))
			    .setNegativeButton(list.getString(R.string.Cancel), null)
			    .show();
		    }
		}
		else if(v.equals(list.findViewById(R.id.button_description)))
		{
	    	Intent intent = new Intent(list, Description.class);
	    	intent.putExtra("src", "detectivelist");
	    	list.startActivity(intent);
	        list.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	    return;
	}
}
