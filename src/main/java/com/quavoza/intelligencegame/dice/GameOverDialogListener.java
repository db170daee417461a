/*
 * Handles the game-over dialog's button. In gameMode 2 it reports the end of the network match and
 * its result through Comm.sendCommand. It then changes GameHall.intelligence by the same rules
 * DiceHandler applies when the opponent leaves, toasts the change, and returns to local mode with
 * GameHall reopened under request code 3. In any other mode it only finishes the activity with a
 * slide-right transition.
 */
package com.quavoza.intelligencegame.dice;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.GameHall;
import com.quavoza.intelligencegame.R;

	class GameOverDialogListener implements DialogInterface.OnClickListener {
		final DiceActivity activity;
		
	    GameOverDialogListener(DiceActivity activity) {
	    	this.activity=activity;
	    }//GameOverDialogListener
	    
	    @Override
	    public void onClick(DialogInterface dialog, int i) {
			dialog.dismiss();
	    	if(activity.gameMode==2) {
	    		// Two sends go out in order: the 4-byte command first, then the 12-byte result
	    		// record built below.
	    		Comm.sendCommand(new byte[]{0,0,0,6}, 4, false);//结束联机
				byte arr[] = new byte[512];
				arr[0] = arr[1] = 0;
				arr[2] = 0x1f;
				arr[3] = (byte) 0x73;
				// sessionSeed is split high byte first into bytes 4 to 7 by division and
				// remainder; for example, 0x01020304 gives 1, 2, 3, 4.
				arr[4] = (byte) (activity.sessionSeed / 0x1000000);
				arr[5] = (byte) (activity.sessionSeed / 0x10000 % 0x100);
				arr[6] = (byte) (activity.sessionSeed / 0x100 % 0x100);
				arr[7] = (byte) (activity.sessionSeed % 0x100);
				arr[10] = arr[9] = arr[8] = 0;
				// Byte 11 holds the outcome: 2 for a local win, 1 for a tie, 0 for a loss. Only
				// the first 12 of the 512 bytes are sent.
				if (activity.localScore.getScore() > activity.remoteScore.getScore()) {
					arr[11] = 2;
				} else if(activity.localScore.getScore() == activity.remoteScore.getScore()) {
					arr[11] = 1;
				} else {
					arr[11] = 0;
				}
				Comm.sendCommand(arr, 12, null);
				
	    		if(activity.localScore.getScore()!=activity.remoteScore.getScore()) {
		        	int tempIntelligence=GameHall.intelligence;
		            // Same rating rule as in DiceHandler: a win adds 2 or 1 and a loss subtracts 2
		            // or 1, depending on where selectedIntelligence stands against the current
		            // value.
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
    			    
					double t1=GameHall.normalScore((double)GameHall.intelligence)-GameHall.normalScore((double)tempIntelligence);
    			    String s;
    			    if(t1>0) {
    			    	s="您的智商"+"上升了"+"0.";
    			    } else {
    			    	s="您的智商"+"下降了"+"0.";
    			    	t1=-t1;
    			    }
    			    // Formats the normalScore change as "0.", then leading zeros, then one
    			    // truncated digit; a change of 0.025 goes to 0.25 (add 0), then 2.5, giving
    			    // "0.02".
    			    for(int n=0;;n++) {
    			    	t1*=10;
    			    	if(!(t1<1)||n>=10) {
    			    		break;
    			    	}
    			    	s+="0";
    			    }
    			    s+=Integer.toString((int)t1);
    			    Toast.makeText(activity, s, Toast.LENGTH_LONG).show();
		        } else {
		        	Toast.makeText(activity, "您的智商不变", Toast.LENGTH_LONG).show();
		        }
	    		// Local mode is restored before GameHall opens again with gametype "dice" under
	    		// request code 3.
	    		activity.gameMode=0;
	    		activity.setTitle(activity.getString(R.string.dice));
	    		activity.resetGame();
	    		Intent intent=new Intent(activity.getApplicationContext(), GameHall.class);
	    		intent.putExtra("gametype", "dice");
	    		activity.startActivityForResult(intent, 3);
	    		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	    	} else {
	    		// Outside gameMode 2, no result is sent and the rating stays unchanged.
	    		activity.finish();
	    		activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	    	}
	    }//onClick
	}//GameOverDialogListener
