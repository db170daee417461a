/*
 * Dialog button handler that only closes the dialog it is attached to, whatever button index it
 * receives.
 */
package com.quavoza.intelligencegame.dice;

import android.content.DialogInterface;

	class DismissDialogListener implements DialogInterface.OnClickListener {
		final DiceActivity activity;
		
	    DismissDialogListener(DiceActivity activity) {
	    	this.activity=activity;
	    }//DismissDialogListener
	    
	    @Override
	    public void onClick(DialogInterface dialog, int i) {
	    	dialog.dismiss();
	    }//onClick
	}//DismissDialogListener
