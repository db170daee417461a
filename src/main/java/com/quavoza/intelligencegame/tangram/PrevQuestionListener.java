/*
 * On confirming, moves to the previous puzzle by decrementing puzzleNo and starting a fresh
 * Tangram activity with action "prev", the new number and itemSum, then finishing this one with a
 * right slide.
 */
package com.quavoza.intelligencegame.tangram;

import android.content.DialogInterface;
import android.content.Intent;

import com.quavoza.intelligencegame.R;

class PrevQuestionListener implements DialogInterface.OnClickListener {
    final TangramButtonListener buttonListener;

    PrevQuestionListener(TangramButtonListener buttonListener) {
        this.buttonListener = buttonListener;
    }

	public void onClick(DialogInterface dialog, int which) {
		// TangramButtonListener refuses numbers of 1 or less before this dialog appears, so the
		// result stays at least 1.
		buttonListener.tangram.puzzleNo--;
		Intent intent = new Intent(buttonListener.tangram, Tangram.class);
		intent.putExtra("action", "prev");
		intent.putExtra("no", buttonListener.tangram.puzzleNo);
		intent.putExtra("itemsum", buttonListener.tangram.itemSum);
		buttonListener.tangram.startActivity(intent);
		buttonListener.tangram.finish();
		buttonListener.tangram.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
