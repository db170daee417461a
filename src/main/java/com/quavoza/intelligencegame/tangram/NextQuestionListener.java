/*
 * On confirming, moves to the next puzzle by incrementing puzzleNo and starting a fresh Tangram
 * activity with action "next", the new number and itemSum, then finishing this one with a left
 * slide.
 */
package com.quavoza.intelligencegame.tangram;

import android.content.DialogInterface;
import android.content.Intent;

import com.quavoza.intelligencegame.R;

class NextQuestionListener implements DialogInterface.OnClickListener {
    final TangramButtonListener buttonListener;

    NextQuestionListener(TangramButtonListener buttonListener) {
        this.buttonListener = buttonListener;
    }

	public void onClick(DialogInterface dialog, int which) {
		// The upper bound against itemSum is checked by TangramButtonListener before this dialog
		// is shown.
		buttonListener.tangram.puzzleNo++;
		Intent intent = new Intent(buttonListener.tangram, Tangram.class);
		intent.putExtra("action", "next");
		intent.putExtra("no", buttonListener.tangram.puzzleNo);
		intent.putExtra("itemsum", buttonListener.tangram.itemSum);
		buttonListener.tangram.startActivity(intent);
		buttonListener.tangram.finish();
		buttonListener.tangram.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}
