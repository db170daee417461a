/*
 * Handles OK in the go-to-page dialog. It checks that the typed page number is all digits and
 * within 1 to the page count, then moves StoryList to that page. Moving updates the page label,
 * shows the loading text, starts a ResponseTimeoutThread and a PageLoadThread for the new offset,
 * and saves the page index into ConfigStore.skinIndex.
 */
package com.quavoza.intelligencegame.story;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavoza.intelligencegame.ConfigStore;
import com.quavoza.intelligencegame.R;

/**
 * 跳至指定页
 */
class PageJumpListener implements DialogInterface.OnClickListener {
	final PagerClickListener owner;  //拥有者
	private final EditText pageInput;  //输入要跳转到的页号
	/**
	 * 跳至指定页
	 * @param owner  拥有者
	 * @param pageInput  输入要跳转到的页号
	 */
	PageJumpListener(PagerClickListener owner, EditText pageInput) {
		this.owner = owner;
		this.pageInput = pageInput;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		boolean digital = false;
		String inputText = this.pageInput.getText().toString();
		// Empty input leaves digital false, so it gets the wrong-input toast.
		if(inputText.length() != 0){
			digital = true;
			for(int i = 0; i<inputText.length(); i++) {
				if(!Character.isDigit(inputText.charAt(i))) {
					digital = false;
					break;
				}
			}   //end of for
		}
		if(digital == false) {
			Toast.makeText(this.owner.storyList, this.owner.storyList.getString(R.string.sorry_input_wrong), Toast.LENGTH_LONG).show();
		}
		else {
			int maxpageno;
			// A digit string too long for int becomes MAX_VALUE so the range check below rejects
			// it.
			try {
				maxpageno = Integer.parseInt(inputText) - 1;
			} catch (NumberFormatException e) {
				maxpageno = Integer.MAX_VALUE;
			}
			// Page numbers are 1-based and pages hold 10 stories; the long cast keeps the multiply
			// from overflowing. Example with jumpTarget 25: input 3 gives index 2 and offset 20 <
			// 25, which is accepted. Input 4 gives 30 >= 25 and a toast naming the page count
			// (25+9)/10 = 3.
			if(maxpageno<0||(long)maxpageno*10 >=this.owner.storyList.jumpTarget) {
				Toast.makeText(this.owner.storyList, this.owner.storyList.getString(R.string.input_wrong_page_no) + Integer.toString((this.owner.storyList.jumpTarget+10-1)/10) + ".", Toast.LENGTH_LONG).show();
			}
			else {
				this.owner.storyList.pageOffset = maxpageno*10;
				TextView rightText = this.owner.storyList.findViewById(R.id.rightText);
				rightText.setText((Integer.toString(this.owner.storyList.pageOffset/10+1) + "/" + Integer.toString((this.owner.storyList.jumpTarget+10-1)/10)));
				Message message = this.owner.storyList.dataHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("message", this.owner.storyList.getString(R.string.getting_story));
				message.setData(bundle);
				this.owner.storyList.dataHandler.sendMessage(message);
				// The timeout thread must be built first. With newPage true it moves currentPage
				// to a fresh serial, which the PageLoadThread constructor then captures, so both
				// track the same request.
				ResponseTimeoutThread timeoutThread = new ResponseTimeoutThread(this.owner.storyList, 0, true);
				timeoutThread.start();
				PageLoadThread pageLoadThread = new PageLoadThread(this.owner.storyList);
				pageLoadThread.start();
				//保存当前页到配置文件
				ConfigStore.skinIndex = this.owner.storyList.pageOffset/10;
				ConfigStore.saveConfig();
			}
		}   //end of else
	}
}
