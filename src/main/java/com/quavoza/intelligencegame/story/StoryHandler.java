/*
 * Handles the story screen's messages. Communication codes go to Comm, code 0 shows an
 * interstitial ad or starts loading one, code 1 reopens the answer dialog, and code 2 shows the
 * answer notice.
 */
package com.quavoza.intelligencegame.story;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.quavoza.intelligencegame.Comm;

class StoryHandler extends Handler {
	final Story story;
	StoryHandler(Story story) {
		super();
		this.story=story;
	}
	public void handleMessage(Message msg) {		
				
		super.handleMessage(msg);
		// codes 100..199 belong to the communication layer
		if(msg.what>=100 && msg.what<200){
			Comm.handleCommonMessage(story,msg);
			return;
		}
		switch(msg.what){
		case 0: 
			if(story.interstitialAd.isAdReady()){
				story.interstitialAd.showAd(story);
			}else
			{
				// When no ad is ready, it is only loaded here, and a later code 0 can then show
				// it.
				story.interstitialAd.loadAd();
			}
			break;
		case 1:	
			story.showTryAnswerDialog();					
			break;
		case 2:	
			// Code 2 shows answerNotice without the Answer_ prefix used elsewhere.
			story.answerView.loadDataWithBaseURL(null, story.answerNotice, "text/html", "utf-8",null);
			story.answerView.setVisibility(View.VISIBLE);
			break;
		}
		
			
		 	
	}
}
