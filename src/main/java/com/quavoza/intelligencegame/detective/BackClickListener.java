package com.quavoza.intelligencegame.detective;

import android.content.DialogInterface;

class BackClickListener implements DialogInterface.OnClickListener {
	final Detective detective;

	BackClickListener(Detective detective) {
		this.detective = detective;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		// The neutral "show the answer" button; whichButton is not checked.
		detective.exitDetective();
    	return;
	}
}
