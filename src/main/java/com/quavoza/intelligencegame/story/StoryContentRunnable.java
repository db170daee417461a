/*
 * Fills the story screen: it loads answerText as HTML into questionView and shows the difficulty
 * after the Difficult_ label. It touches views, so it has to run on the UI thread.
 */
package com.quavoza.intelligencegame.story;

import com.quavoza.intelligencegame.R;

/**
 * 显示故事内容和难度
 */
class StoryContentRunnable implements Runnable{
	final Story activity;
	
	/**
	 * 显示故事内容和难度
	 * @param activity 拥有者
	 */
	StoryContentRunnable(Story activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		this.activity.questionView.loadDataWithBaseURL(null, this.activity.answerText, "text/html", "utf-8", null);
	  	this.activity.difficultyText.setText(this.activity.getString(R.string.Difficult_) + Integer.toString(this.activity.difficulty) + " ");
	}
	
}
