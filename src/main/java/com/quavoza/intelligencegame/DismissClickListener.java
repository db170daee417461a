/*
 * Dialog button listener that dismisses the dialog for any button, since the which argument is not
 * examined.
 */
package com.quavoza.intelligencegame;

import android.content.DialogInterface;

//------------------------------------------------------------------------------
/**
* Confirmation listener to dismiss a dialog
* 
*/
//***********************************************************************************
class DismissClickListener implements DialogInterface.OnClickListener
{
	final MainActivity activity;
	
    DismissClickListener(MainActivity activity)
    {
    	this.activity=activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
