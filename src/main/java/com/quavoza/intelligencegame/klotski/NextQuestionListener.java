/*
 * On Yes, advances the activity's item number and restarts KlotskiActivity with the new item
 * number and the total, finishing the current screen with a left-push transition.
 */
package com.quavoza.intelligencegame.klotski;

import android.content.DialogInterface;
import android.content.Intent;

import com.quavoza.intelligencegame.R;

class NextQuestionListener implements DialogInterface.OnClickListener {
	final KlotskiButtonListener buttonListener;

	public void onClick(DialogInterface dialog, int which) {
		buttonListener.activity.itemNo++;
			Intent intent = new Intent(buttonListener.activity,
					KlotskiActivity.class);
			intent.putExtra("itemno", buttonListener.activity.itemNo);
			intent.putExtra("itemsum", buttonListener.activity.itemSum);
			buttonListener.activity.startActivity(intent);
			// The current screen is finished, so the old puzzle does not remain behind the new
			// one.
			buttonListener.activity.finish();
			buttonListener.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	NextQuestionListener(KlotskiButtonListener klotskibuttonlistener) {
		buttonListener = klotskibuttonlistener;
	}
}
