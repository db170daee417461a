/*
 * On Yes, moves the activity's item number back by one and restarts KlotskiActivity with that
 * number and the total, finishing the current screen with a right-push transition.
 */
package com.quavoza.intelligencegame.klotski;

import android.content.DialogInterface;
import android.content.Intent;

import com.quavoza.intelligencegame.R;

class PrevQuestionListener implements DialogInterface.OnClickListener {
	final KlotskiButtonListener buttonListener;

	public void onClick(DialogInterface dialog, int which) {
		// The caller only offers this dialog when itemNo is above 0, so the value stays at least
		// 0.
		buttonListener.activity.itemNo--;
		Intent intent = new Intent(buttonListener.activity,
				KlotskiActivity.class);
		intent.putExtra("itemno", buttonListener.activity.itemNo);
		intent.putExtra("itemsum", buttonListener.activity.itemSum);
		buttonListener.activity.startActivity(intent);
		buttonListener.activity.finish();
		buttonListener.activity.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
	}

	PrevQuestionListener(KlotskiButtonListener klotskibuttonlistener) {
		buttonListener = klotskibuttonlistener;
	}
}
