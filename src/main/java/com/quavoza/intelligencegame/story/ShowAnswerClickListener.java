/*
 * Shows the answer notice with its Answer_ prefix and marks the story read, for any dialog button.
 * Unlike a correct try, it never swaps in pendingText.
 */
package com.quavoza.intelligencegame.story;

import android.content.DialogInterface;
import android.view.View;

import com.quavoza.intelligencegame.R;

class ShowAnswerClickListener implements DialogInterface.OnClickListener{
	final Story story;
	ShowAnswerClickListener(Story story){
		this.story=story;
	}
	public void onClick(DialogInterface dialog, int which) {
					story.answerView.loadDataWithBaseURL(null,story.getString(R.string.Answer_)+ story.answerNotice, "text/html", "utf-8",null);
					story.answerView.setVisibility(View.VISIBLE);
					story.markRead();			
		}

}
