/*
 * Dialog button listener whose only action is to dismiss the dialog it belongs to.
 */
package com.quavoza.intelligencegame.detective;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener
{
	final DetectiveList list;
	
    DismissListener(DetectiveList list)
    {
    	this.list = list;
    }
	
    @Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
