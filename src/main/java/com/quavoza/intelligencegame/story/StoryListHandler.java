/*
 * Handles taps on story list rows, sent as code 0 with arg1 as the row on the current page and
 * arg2 as the action. Communication codes go to Comm.
 */
package com.quavoza.intelligencegame.story;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.R;

class StoryListHandler extends Handler{
	final StoryList storyList;
	StoryListHandler(StoryList storyList){
		super();
		this.storyList=storyList;
	}
	 @Override
	        public void handleMessage(Message msg) {			
			super.handleMessage(msg);
			// codes 100..199 belong to the communication layer
			if(msg.what>=100 && msg.what<200){
				Comm.handleCommonMessage(storyList,msg);
				return;
			}
			
		switch(msg.what){
              
              
              case 0:
    			// Action 0 resets the row to white and opens Story for the absolute item: offset
    			// 20 and row 3 give item 23, and the item total is passed as itemsum. Action 1
    			// opens the list's context menu, and other values do nothing.
    			if(msg.arg2==0){					
    				storyList.rows[msg.arg1].setBackgroundColor(0xFFFFFFFF);					
    				Intent it = new Intent(storyList,Story.class);				
    				it.putExtra("itemno",storyList.pageOffset+msg.arg1);
    				it.putExtra("itemsum", storyList.jumpTarget);
    				storyList.startActivityForResult(it,0);				
    				storyList.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
    			}else if(msg.arg2==1){
    				//show context menu
    				storyList.openContextMenu(storyList.getListView());
    			}
    			break;
		}
	}  

}
