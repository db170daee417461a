package com.quavoza.intelligencegame.sokoban;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.quavoza.intelligencegame.R;

/**
 * One listener for the game buttons, told apart by comparing the clicked view with each button id.
 * Restart, undo and the answer act only once the board is built and no piece is moving.
 */
class ButtonClickListener implements View.OnClickListener {	//各按钮的点击事件
	final SokobanActivity activity;
	ButtonClickListener(SokobanActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		if (v.equals(activity.findViewById(R.id.button_description))) {
			Intent intent = new Intent(activity, Description.class);
			intent.putExtra("src", "sokoban");
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else if (v.equals(activity.findViewById(R.id.button_prev))) {
			// levelIndex runs from 0 to levelCount - 1.
			if (activity.levelIndex <= 0) {
				Toast.makeText(activity, activity.getString(R.string.already_first_question),
						Toast.LENGTH_SHORT).show();
			} else {
				new AlertDialog.Builder(activity)
					.setMessage(activity.getString(R.string.sokoban_to_prev))
					.setPositiveButton(activity.getString(R.string.Yes), new LevelChangeListener(this, -1))
					.setNegativeButton(activity.getString(R.string.No), null)
					.show();
			}
		} else if (v.equals(activity.findViewById(R.id.button_next))) {
			if (activity.levelIndex >= activity.levelCount - 1) {
				Toast.makeText(activity, activity.getString(R.string.already_last_question),
						Toast.LENGTH_SHORT).show();
			} else {
				new AlertDialog.Builder(activity)
					.setMessage(activity.getString(R.string.sokoban_to_next))
					.setPositiveButton(activity.getString(R.string.Yes), new LevelChangeListener(this, 1))
					.setNegativeButton(activity.getString(R.string.No), null)
					.show();
			}
		} else if (!activity.isLoaded || activity.animating) {
			return;
		} else if (v.equals(activity.findViewById(R.id.button_renew))) {
			new AlertDialog.Builder(activity)
				.setMessage(activity.getString(R.string.really_to_restart))
				.setPositiveButton(activity.getString(R.string.Yes), new RestartConfirmListener(this))
				.setNegativeButton(activity.getString(R.string.No), null)
				.show();
		} else if (v.equals(activity.findViewById(R.id.button_back))) {
			activity.undoMove();
		} else if (v.equals(activity.findViewById(R.id.button_answer))) {
			// null means the answer has not arrived. The first press asks; each later press of a
			// replay plays one more move.
			if (activity.solutionMoves == null) {
				Toast.makeText(activity, activity.getString(R.string.sokoban_getting_answer),
						Toast.LENGTH_SHORT).show();
			} else if (!activity.replaying) {
				new AlertDialog.Builder(activity)
					.setMessage(activity.getString(R.string.confirm_to_show_answer))
					.setPositiveButton(activity.getString(R.string.Yes), new ShowAnswerConfirmListener(this))
					.setNegativeButton(activity.getString(R.string.No), null)
					.show();
			} else {
				activity.replayNextMove();
			}
		}
	}
}
