/*
 * Clears the loading flag when the dialog it listens to is cancelled, which ends
 * KlotskiPicLoadThread's per-item loop at its next check.
 */
package com.quavoza.intelligencegame.klotski;

import android.content.DialogInterface;

/**
 * 线程取消侦听
 *
 */
class KlotskiCancelListener implements DialogInterface.OnCancelListener {
	
	private final KlotskiList list;
	  
	KlotskiCancelListener(KlotskiList list){
	      this.list = list;

	}

	public void onCancel(DialogInterface dialog) {
        list.loading = false;
	}
}
