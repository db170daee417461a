/*
 * Handles the story screen's toolbar buttons, telling them apart by comparing the clicked view
 * with findViewById. Answer opens the try-answer dialog once answerNotice is loaded. Previous and
 * next step itemIndex within 0 to itemSum-1 by restarting Story with new extras, and description
 * opens the Description screen.
 */
package com.quavoza.intelligencegame.story;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.quavoza.intelligencegame.R;

/**
 * 翻页工具栏处理监听器
 */
class StoryNavigationListener implements View.OnClickListener{
	final Story activity;
	
	/**
	 * 翻页工具栏处理监听器
	 * @param activity 拥有者
	 */
	StoryNavigationListener(Story activity){
		this.activity = activity;
	}

	public void onClick(View target){
		if(target.equals(this.activity.findViewById(R.id.button_answer))){
	    	if(this.activity.answerView.getVisibility() == View.VISIBLE) {
	    		//原先已经显示答案，所以在输入问题时隐藏掉答案
	    		this.activity.answerView.setVisibility(View.INVISIBLE);
	    	}
	    	// answerNotice stays null until the answer arrives from the network, so the dialog
	    	// only opens after that.
	    	if(this.activity.answerNotice == null) {   //答案尚未从网络获取
    	    	Toast.makeText(activity, "正在获取答案，请稍候", Toast.LENGTH_SHORT).show();
	    	}
			else {
				this.activity.showTryAnswerDialog();
			}
		}
		else if(target.equals(this.activity.findViewById(R.id.button_prev))){
			if(this.activity.itemIndex <= 0) {
    			Toast.makeText(this.activity, this.activity.getString(R.string.already_first_question), Toast.LENGTH_SHORT).show();
			}
			else {
				this.activity.itemIndex--;
				// Moving replaces this activity: a new Story gets itemno and itemsum and this one
				// finishes, so back does not return to the old story. The transition is set right
				// after finish.
				Intent intent = new Intent(this.activity, Story.class);
				intent.putExtra("itemno", this.activity.itemIndex);
				intent.putExtra("itemsum", this.activity.itemSum);
				this.activity.startActivity(intent);
				this.activity.finish();
				this.activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}
		}
		else if(target.equals(this.activity.findViewById(R.id.button_next))){
			// Example: with itemSum 12 the last index is 11, so pressing next at 11 only shows a
			// toast.
			if(this.activity.itemIndex >= this.activity.itemSum - 1) {
    			Toast.makeText(this.activity, this.activity.getString(R.string.already_last_question), Toast.LENGTH_SHORT).show();
			}
			else {
				activity.itemIndex++;
				Intent intent = new Intent(activity, Story.class);
				intent.putExtra("itemno", activity.itemIndex);
				intent.putExtra("itemsum", activity.itemSum);
				activity.startActivity(intent);
				activity.finish();
				activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}
		}
		else if(target.equals(activity.findViewById(R.id.button_description))){
			// Here the story screen is not finished, so back returns to it.
			Intent intent = new Intent(activity, Description.class);
			//标明来源为故事界面
			intent.putExtra("src", "story");

			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
		}
	}
}
