/*
 * Moves to the neighbouring level by starting a fresh SokobanActivity with the new level number
 * and the same level count, then finishing the current one.
 */
package com.quavoza.intelligencegame.sokoban;

import android.content.DialogInterface;
import android.content.Intent;

import com.quavoza.intelligencegame.R;

/**
 * Opens the level step away (-1 previous, 1 next) in a new SokobanActivity and finishes this one.
 */
class LevelChangeListener implements DialogInterface.OnClickListener {	//转到上一关或下一关
	final ButtonClickListener buttonListener;
	private final int step;
	LevelChangeListener(ButtonClickListener buttonListener, int step) {
		this.buttonListener = buttonListener;
		this.step = step;
	}

	public void onClick(DialogInterface dialog, int which) {
		SokobanActivity activity = buttonListener.activity;
		Intent intent = new Intent(activity, SokobanActivity.class);
		// ButtonClickListener opens this dialog only when the target, levelIndex + step, stays
		// within 0 to levelCount - 1.
		intent.putExtra("itemno", activity.levelIndex + step);
		intent.putExtra("itemsum", activity.levelCount);
		activity.startActivity(intent);
		activity.finish();
		// Going back slides the screen in from the left, and going forward slides it in from the
		// right.
		if (step < 0) {
			activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		} else {
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}
}
