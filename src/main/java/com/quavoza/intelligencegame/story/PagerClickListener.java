/*
 * Handles the story list's four buttons. Previous and next move pageOffset by ten items, jump
 * opens a page-number dialog, and description opens the Description screen. A page move updates
 * the label, sends a progress text to the data handler, starts a response timeout thread and a
 * page load thread, and stores the new page index in ConfigStore. A jumpTarget of zero suppresses
 * jumping, the page label on previous, and the edge toasts.
 */
package com.quavoza.intelligencegame.story;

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

class PagerClickListener implements View.OnClickListener{
	final StoryList storyList;
	PagerClickListener(StoryList storyList){
		this.storyList=storyList;
	}
	public void onClick(View src) {
		if (src.equals(storyList.findViewById(R.id.button_prev))) {
			if(storyList.pageOffset>0){

				// Subtracting and then clamping keeps the offset at zero or above, so 5 becomes 0.
				storyList.pageOffset-=10;
				if (storyList.pageOffset < 0)
					storyList.pageOffset = 0;				
				if(storyList.jumpTarget!=0){
				TextView rightText=(TextView)storyList.findViewById(R.id.rightText);
				rightText.setText(Integer.toString((storyList.pageOffset/10)+1)+"/"+Integer.toString((storyList.jumpTarget+10-1)/10));
				}
				Message msg;
				Bundle data;
				data = new Bundle();
				msg = storyList.dataHandler.obtainMessage();
				// The "message" key is what ProgressHandler reads to set and show its loading
				// dialog.
				data.putString("message", storyList.getString(R.string.getting_story));
				msg.setData(data);
				storyList.dataHandler.sendMessage(msg);
				
				new ResponseTimeoutThread(storyList,0,true).start();
				new PageLoadThread(storyList).start();
				// The page index (offset divided by ten) is saved, not the offset itself.
				ConfigStore.skinIndex=storyList.pageOffset / 10;
				ConfigStore.saveConfig();
			}else{
				if(storyList.jumpTarget!=0)
					Toast.makeText(storyList,storyList.getString(R.string.already_first_page), 
							Toast.LENGTH_SHORT).show();
			}
		} else if (src.equals(storyList.findViewById(R.id.button_next))) {
			// Next moves only while an item lies past this page. With 45 items, offset 40 stops
			// here because 50 is not below 45.
			if (storyList.pageOffset + 10 < storyList.jumpTarget) {

				storyList.pageOffset += 10;			
				TextView rightText=(TextView)storyList.findViewById(R.id.rightText);
				rightText.setText(Integer.toString((storyList.pageOffset/10)+1)+"/"+Integer.toString((storyList.jumpTarget+10-1)/10));
				Message msg;
				Bundle data;
				data = new Bundle();
				msg = storyList.dataHandler.obtainMessage();
				data.putString("message", storyList.getString(R.string.getting_story));
				msg.setData(data);
				storyList.dataHandler.sendMessage(msg);
				new ResponseTimeoutThread(storyList,0,true).start();
				new PageLoadThread(storyList).start();
				ConfigStore.skinIndex=storyList.pageOffset / 10;
				ConfigStore.saveConfig();
			}else{
				if(storyList.jumpTarget!=0)
					Toast.makeText(storyList,storyList.getString(R.string.already_last_page), 
						Toast.LENGTH_SHORT).show();
			}
		} else if (src.equals(storyList.findViewById(R.id.button_jump_page))) {
			if(storyList.jumpTarget!=0){
				final EditText editText;
				editText=new EditText(storyList);
				// The title ends with the total page count and a closing parenthesis.
				// PageJumpListener receives this listener and the input field.
				new AlertDialog.Builder(storyList)
				.setTitle(storyList.getString(R.string.please_input_page_no)+Integer.toString((storyList.jumpTarget+10-1)/10)+")")
				.setView(editText)
				.setPositiveButton(storyList.getString(R.string.OK),new PageJumpListener(this,editText))
				.setNegativeButton(storyList.getString(R.string.Cancel),null)
				.show();
			}
		}else if (src.equals(storyList.findViewById(R.id.button_description))) {				
			Intent intent;
			intent=new Intent(storyList,Description.class);
			intent.putExtra("src", "storylist");
			storyList.startActivity(intent);
			// A slide-in transition is applied right after the activity is started.
			storyList.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);	
		}
	}	

}
