/*
 * Turns numbered messages into screen actions and, as a Handler, touches the UI. Codes 100 to 199
 * go to Comm.handleCommonMessage only in gameMode 0 and are dropped in other modes. Code 0 settles
 * the intelligence rating after the opponent leaves, toasts the change, and starts
 * DelayedMessageThread, which sends code 1 to activity.messageHandler after 1500 ms. Code 1
 * restores local mode and reopens GameHall. Code 2 shows or loads an ad, and code 3 toasts a chat
 * line carried in msg.obj.
 */
package com.quavoza.intelligencegame.dice;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.GameHall;
import com.quavoza.intelligencegame.R;

	class DiceHandler extends Handler {
		final DiceActivity activity;
		
		DiceHandler(DiceActivity activity) {
			super();
			this.activity=activity;
		}//DiceHandler

	  	@Override
	    public void handleMessage(Message msg) {
	        super.handleMessage(msg);
	        if(msg.what>=100&&msg.what<200) {
	        	if(activity.gameMode==0) {
	        		Comm.handleCommonMessage(activity, msg);
	        	}
	        } else {
	        	switch (msg.what) {
		        case 0:
			        //退出对战
			        if(activity.localScore.getScore()!=activity.remoteScore.getScore()) {
			        	int tempIntelligence=GameHall.intelligence;
			            // A win raises GameHall.intelligence by 2 when selectedIntelligence is
			            // above it, otherwise by 1; a loss lowers it by 2 when
			            // selectedIntelligence is below it, otherwise by 1. A tie never reaches
			            // here.
			            if(activity.localScore.getScore() > activity.remoteScore.getScore()) {
			            	if(GameHall.selectedIntelligence>GameHall.intelligence) {
	    			        	GameHall.intelligence+=2;
	    			        } else {
	    			        	GameHall.intelligence++;
	    			        }
	    			    } else if(activity.localScore.getScore() < activity.remoteScore.getScore()) {
	    			    	if(GameHall.selectedIntelligence<GameHall.intelligence) {
	    			        	GameHall.intelligence-=2;
	    			        } else {
	    			        	GameHall.intelligence--;
	    			        }
	    			    }
	    			    
						// t1 is the change in normalScore between the new and old rating; its sign
						// picks the rise or fall wording, and the fall case then makes it
						// positive.
						double t1=GameHall.normalScore((double)GameHall.intelligence)-GameHall.normalScore((double)tempIntelligence);
	    			    String s;
	    			    if(t1>0) {
	    			    	s="对方离开对战，您的智商"+"上升了"+"0.";
	    			    } else {
	    			    	s="对方离开对战，您的智商"+"下降了"+"0.";
	    			    	t1=-t1;
	    			    }
	    			    // Writes t1 after "0." by multiplying by 10 and adding a zero each pass
	    			    // until t1 reaches 1, stopping after at most 10 zeros. Example: 0.0034
	    			    // becomes 0.034 (add 0), 0.34 (add 0), then 3.4 ends the loop, and (int)
	    			    // appends 3, giving "0.003".
	    			    for(int i=0;;i++) {
	    			    	t1*=10;
	    			    	if(!(t1<1)||i>=10) {
	    			    		break;
	    			    	}
	    			    	s+="0";
	    			    }
	    			    s+=Integer.toString((int)t1);
			            Toast.makeText(activity, s, Toast.LENGTH_LONG).show();
			        } else {
			        	Toast.makeText(activity, "对方离开对战，您的智商不变", Toast.LENGTH_LONG).show();
			        }
			        // The toast comes first; GameHall opens only when code 1 arrives about 1500 ms
			        // later.
			        new DelayedMessageThread(activity).start();
			        break;
		        case 1: {
		        	// Message 1 resets to local mode and then opens GameHall with gametype
		        	// "dice" under request code 3.
		        	activity.gameMode=0;
					activity.setTitle(activity.getString(R.string.dice));
					activity.resetGame();
		    		Intent intent=new Intent(activity.getApplicationContext(), GameHall.class);
		    		intent.putExtra("gametype", "dice");
		    		activity.startActivityForResult(intent, 3);
		    		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		            break;
		        }
		        case 2:
		        	// Code 2 shows an ad only when one is ready; otherwise it just starts loading,
		        	// and nothing here shows it once loaded.
		        	if(activity.adManager.isAdReady()) {
		        		activity.adManager.showAd(activity);
		        	} else {
		        		activity.adManager.loadAd();
		        	}
		            break;
		        case 3:
		        	// msg.obj is cast to String, so the sender must put the chat text there.
		        	Toast.makeText(activity, "对方说："+(String)msg.obj, Toast.LENGTH_LONG).show();
		        	break;
		        }//switch
	        }//if
	  	}//handleMessage
	}//DiceHandler
