/*
 * Routes taps on the chess screen's answer, back, renew, prev and next buttons, matching each view
 * against the one found by id on the activity. The answer button reads the activity's shared
 * answer state (answerState, answerIndex, movePos, answerLines and the moving and answering
 * flags). It then opens a confirm or choice dialog whose listeners set up playback, or it steps
 * playback forward through playAnswer. The other buttons either undo a move or open a confirmation
 * dialog, and that dialog's listener does the restart or the item change.
 */
package com.quavoza.intelligencegame.interchess;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.view.View;
import android.widget.Toast;

import com.quavoza.intelligencegame.R;

class ButtonClickListener implements View.OnClickListener {

	final ChessActivity activity;

	ButtonClickListener(final ChessActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View view) {
		if (view.equals(this.activity.findViewById(R.id.button_answer))) {
			// While answerState is 0 the button only shows a toast. State 1 and the selection type
			// are handled below.
			if (activity.answerState == 0) {
				Toast.makeText(activity, "正在获取答案，请稍候", Toast.LENGTH_SHORT).show();
				return;
			}
			// Taps are ignored while a move or answer playback is in progress, so a second
			// playback cannot start on top of the first.
			if (activity.moving || activity.answering) {
				return;
			}
			if (activity.answerIndex == -1) {
				if (activity.answerState == 1) {
					final Builder builder = new AlertDialog.Builder(activity)
							.setMessage("真的要显示答案吗？").setPositiveButton(
									activity.getString(R.string.Yes),
									new ShowAnswerConfirmListener(this))
							.setNegativeButton(activity.getString(R.string.No),
									null);
					builder.show();
				} 
				else { // must be selection answer type
					// Reset to 0 so that confirming without touching the list uses the preselected
					// first item.
					this.activity.choiceIndex = 0;
					final Builder builder = new AlertDialog.Builder(activity)
					.setTitle("请选择哪个着法")
					.setSingleChoiceItems(this.activity.answerTitles, 0, 
							new ChoiceSelectListener(this))
					.setPositiveButton(this.activity.getString(R.string.Yes), 
							new ChoiceConfirmListener(this))
					.setNegativeButton(this.activity.getString(R.string.No),
							null);
					builder.show();
				}
			} else if (activity.movePos >= activity.answerLines[activity.answerIndex]
					.length()) {
				if (activity.answerState == 1) {
					Toast.makeText(activity, "已经到最后了！",
							Toast.LENGTH_SHORT).show();
				} 
				else { // must be selection answer type
					// Reset to 0 again to match the preselected item 0 in this dialog.
					this.activity.choiceIndex = 0;
					final Builder builder = new AlertDialog.Builder(activity)
					.setTitle("已经到最后了，是否重新选择着法？")
					.setSingleChoiceItems(this.activity.answerTitles, 0, 
							new DifficultySelectListener(this))
					.setPositiveButton(this.activity.getString(R.string.Yes),
							new StartGameListener(this)).
					setNegativeButton(this.activity.getString(R.string.No),
							null);	
					builder.show();
				}
			} else {
				// Playback is marked busy before playAnswer, so repeat taps are dropped by the
				// guard above.
				activity.answering = true;
				activity.playAnswer(false);
			}
		}// end answer button clicked
		else if (view.equals(this.activity.findViewById(R.id.button_back))) {
			// Undo is blocked by the same busy flags as the answer button.
			if (activity.moving || activity.answering) {
				return;
			}
			activity.undoMove();
		}// end back button clicked
		else if (view.equals(this.activity.findViewById(R.id.button_renew))) {
			// The restart only happens in DismissDialogListener after the user confirms.
			final Builder builder = new AlertDialog.Builder(activity)
					.setMessage(activity.getString(R.string.really_to_restart))
					.setPositiveButton(activity.getString(R.string.Yes),
							new DismissDialogListener(this))
					.setNegativeButton(activity.getString(R.string.No), null);
			builder.show();
		}// end reset button
		else if (view.equals(this.activity.findViewById(R.id.button_prev))) {
			// itemNo is zero-based, so prev is refused at 0 and next at itemSum - 1. For example,
			// with itemSum 5, next is refused at itemNo 4.
			if (activity.itemNo <= 0) {
				Toast.makeText(this.activity,
						activity.getString(R.string.already_first_chess),
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				final Builder builder = new AlertDialog.Builder(activity)
						.setMessage("确定要转到上一局吗？").setPositiveButton(
								activity.getString(R.string.Yes),
								new PreviousItemListener(this))
						.setNegativeButton(activity.getString(R.string.No),
								null);
				builder.show();
			}
		}// end prev button
		else if (view.equals(this.activity.findViewById(R.id.button_next))) {
			if (activity.itemNo >= (activity.itemSum - 1)) {
				Toast.makeText(this.activity,
						activity.getString(R.string.already_last_chess),
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				final Builder builder = new AlertDialog.Builder(activity)
						.setMessage("确定要转到下一局吗？").setPositiveButton(
								activity.getString(R.string.Yes),
								new NextItemListener(this))
						.setNegativeButton(activity.getString(R.string.No),
								null);
				builder.show();
			}
		}// end next button
	}// end onClick method
}
