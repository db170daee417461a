/*
 * Redraws the dice table from the activity's shared fields, so it must run on the UI thread. It
 * invalidates a 2 by 5 grid of dice views, marks whose turn it is, and shows the roll panel while
 * the first die is in state 1 or 2. It then shows the standing bid or the bid being typed, and
 * finally the win or lose icon for the round.
 */
package com.quavoza.intelligencegame.dice;

import android.view.View;

import com.quavoza.intelligencegame.R;

	class DiceRefreshTask implements Runnable {
		final DiceActivity activity;
		
	    DiceRefreshTask(DiceActivity activity) {
	    	this.activity=activity;
	    }//DiceRefreshTask
	    
	    @Override
	    public void run() {
	    	int i,j;
	    	for(i=0;i<2;i++) {
	    		for(j=0;j<5;j++) {
	    			activity.diceViews[i][j].invalidate();
	    		}
	    	}
	    	
	    	// Player i gets the active marker only when turnIndex equals i and the inactive one
	    	// otherwise, so exactly one marker of each pair is visible.
	    	for(i=0;i<2;i++) {
	    		if(activity.turnIndex==i) {
	    			activity.activeMarkers[i].setVisibility(View.VISIBLE);
					activity.inactiveMarkers[i].setVisibility(View.INVISIBLE);
	    		} else {
	    			activity.activeMarkers[i].setVisibility(View.INVISIBLE);
					activity.inactiveMarkers[i].setVisibility(View.VISIBLE);
	    		}
	    	}//for
	    	
	    	if(activity.diceViews[0][0].state==1||activity.diceViews[0][0].state==2) {
	    		activity.rollPanel.setVisibility(View.VISIBLE);
	    	} else {
	    		activity.rollPanel.setVisibility(View.INVISIBLE);
	    	}
	    	
	    	String bid="";
	    	// The standing bid comes from strategy.bid in gameMode 0 and from remoteBid in other
	    	// modes; only kind 0 with a positive quantity is shown.
	    	if(activity.gameMode==0&&activity.strategy!=null&&activity.strategy.bid!=null&&activity.strategy.bid.kind==0&&activity.strategy.bid.quantity>0) {
	    		// A quantity of 100 or more carries the pure flag: quantity 103 with face 5
	    		// renders as 3, the count label, the pure label, then 5.
	    		if(activity.strategy.bid.quantity<100) {
	    			bid=Integer.toString(activity.strategy.bid.quantity)+activity.getString(R.string.dice_count)+Integer.toString(activity.strategy.bid.face);
	    		} else {
	    			bid=Integer.toString(activity.strategy.bid.quantity-100)+activity.getString(R.string.dice_count)+activity.getString(R.string.dice_pure)+Integer.toString(activity.strategy.bid.face);
	    		}
	    	} else if(activity.gameMode!=0&&activity.remoteBid!=null&&activity.remoteBid.kind==0&&activity.remoteBid.quantity>0) {
	    		if(activity.remoteBid.quantity<100) {
	    			bid=Integer.toString(activity.remoteBid.quantity)+activity.getString(R.string.dice_count)+Integer.toString(activity.remoteBid.face);
	    		} else {
	    			bid=Integer.toString(activity.remoteBid.quantity-100)+activity.getString(R.string.dice_count)+activity.getString(R.string.dice_pure)+Integer.toString(activity.remoteBid.face);
	    		}
	    	}
	    	// The input block below runs afterwards, so when both strings are non-empty the input
	    	// view wins and the bid view ends up hidden.
	    	if(!bid.equals("")) {
	    		activity.inputView.setVisibility(View.INVISIBLE);
	    		activity.bidView.setVisibility(View.VISIBLE);
    			activity.bidView.setValue(bid);
	    		activity.bidView.invalidate();
	    	} else {
	    		activity.bidView.setVisibility(View.INVISIBLE);
	    	}
	    	
	    	String input="";
	    	if(activity.currentBid!=null&&activity.currentBid.kind==0&&activity.currentBid.quantity>0) {
	    		// quantity%100 drops the pure offset. The count label is added once face is 0 or
	    		// more, and the face digit only once it is above 0, so quantity 4 with face -1
	    		// shows just "4".
	    		input=Integer.toString(activity.currentBid.quantity%100);
	    		if(activity.currentBid.face>-1) {
	    			if(activity.currentBid.quantity<100) {
	    				input+=activity.getString(R.string.dice_count);
	    			} else {
	    				input+=activity.getString(R.string.dice_count)+activity.getString(R.string.dice_pure);
	    			}
	    		}
	    		if(activity.currentBid.face>0) {
	    			input+=Integer.toString(activity.currentBid.face);
	    		}
	    	}
	    	if(!input.equals("")) {
	    		activity.bidView.setVisibility(View.INVISIBLE);
	    		activity.inputView.setVisibility(View.VISIBLE);
    			activity.inputView.setValue(input);
	    		activity.inputView.invalidate();
	    	} else {
	    		activity.inputView.setVisibility(View.INVISIBLE);
	    	}
	    	
	    	// roundResult 1 shows the win icon, -1 the lose icon, and 0 neither; any other value
	    	// leaves both icons as they were.
	    	switch(activity.roundResult) {
	    	case 0:
	    		activity.winIcon.setVisibility(View.INVISIBLE);
	    		activity.loseIcon.setVisibility(View.INVISIBLE);
	    		break;
	    	case 1:
	    		activity.winIcon.setVisibility(View.VISIBLE);
	    		activity.loseIcon.setVisibility(View.INVISIBLE);
	    		break;
	    	case -1:
	    		activity.winIcon.setVisibility(View.INVISIBLE);
	    		activity.loseIcon.setVisibility(View.VISIBLE);
	    		break;
	    	}//switch
	    }//run
    }//DiceRefreshTask
