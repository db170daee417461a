/*
 * Refreshes the story list's page label and list adapter from its current paging fields. It
 * touches views, so it must run on the UI thread.
 */
package com.quavoza.intelligencegame.story;

import android.widget.TextView;

import com.quavoza.intelligencegame.R;

class PageUpdateRunnable implements Runnable{
	final StoryList storyList;
	PageUpdateRunnable(StoryList storyList){
		this.storyList=storyList;
	}
	public void run(){
		TextView rightText=(TextView)storyList.findViewById(R.id.rightText);
		// Pages hold ten items, so offset 20 with 45 items reads "3/5", with the total rounded up.
		rightText.setText(Integer.toString((storyList.pageOffset/10)+1)+"/"+Integer.toString((storyList.jumpTarget+10-1)/10));
		StoryItemAdapter adapter= new StoryItemAdapter(storyList,storyList.pageOffset,
	               storyList.itemCount, storyList.pageItemIds,
	               storyList.titles,storyList.rows,storyList.statusViews);
		storyList.setListAdapter(adapter);
	}
}
