/*
 * Dialog button handler that only dismisses the dialog it is attached to, leaving the loading
 * flag, page position and request state untouched.
 */
package com.quavoza.intelligencegame.klotski;

import android.content.DialogInterface;

/**
 * 对话框
 *
 */
class DismissDialogListener implements android.content.DialogInterface.OnClickListener {
	
	private final KlotskiList list;
	  
	DismissDialogListener(KlotskiList list){
	      this.list = list;

	}

	public void onClick(DialogInterface dialog, int which) {
    	dialog.dismiss();
	}
}
