/*
 * Runs on the UI thread to load owner.question as HTML into the Rule screen's web view and to
 * write the difficulty label from owner.difficulty.
 */
package com.quavoza.intelligencegame.rule;

import com.quavoza.intelligencegame.R;

class RuleRefreshRunnable implements Runnable {
	final Rule owner;
	
	RuleRefreshRunnable(Rule owner)
	{
		this.owner = owner;
	}
	public void run() {
    	owner.questionView.loadDataWithBaseURL(null, owner.question, "text/html", "utf-8", null);
    	
    	owner.difficultyText.setText(owner.getString(R.string.Difficult_)+Integer.toString(owner.difficulty)+" ");
	}

}
