/*
 * Dialog button listener that closes the dialog and then starts an ExitThread for the activity.
 * The which argument is not examined, so every button given this listener behaves the same.
 */
package com.quavoza.intelligencegame;

import android.content.DialogInterface;

//------------------------------------------------------------------------------
/**
* Confirmation listener to handle button-click event.
* 
*/
//***********************************************************************************
class ConfirmClickListener implements DialogInterface.OnClickListener
{
	final MainActivity activity;
	
    ConfirmClickListener(MainActivity activity)
    {
    	this.activity=activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        new ExitThread(activity).start();
    }
}
