/*
 * Dialog button handler that only delegates to Story.showAnswer, whatever button was pressed.
 */
package com.quavoza.intelligencegame.story;

import android.content.DialogInterface;

class BackClickListener implements DialogInterface.OnClickListener{
	final Story story;
	BackClickListener(Story story){
		this.story=story;
	}
	public void onClick(DialogInterface dialog, int which){
		
					story.showAnswer();
				}

}
