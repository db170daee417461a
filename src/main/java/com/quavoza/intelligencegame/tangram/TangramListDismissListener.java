/*
 * Dismisses the dialog it is attached to, whichever button is clicked.
 */
package com.quavoza.intelligencegame.tangram;

import android.content.DialogInterface;

class TangramListDismissListener implements DialogInterface.OnClickListener {
   final TangramList list;
   TangramListDismissListener(TangramList list) {
      this.list=list;
   }
	public void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
	}
}
