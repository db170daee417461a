/*
 * Dispatches WeiQiActivity's toolbar buttons by comparing the clicked view with each button found
 * by id. Restart, previous and next ask for confirmation first, back undoes a move, full screen
 * restores the board's fitted scale, and the answer button steps through the answer state held in
 * pageIndex, lineIndex and charIndex.
 */
package com.quavoza.intelligencegame.weiqi;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.quavoza.intelligencegame.R;

class ToolbarClickListener implements View.OnClickListener {
	final WeiQiActivity activity;
	
	ToolbarClickListener(WeiQiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.equals(activity.findViewById(R.id.button_renew))) {
			new AlertDialog.Builder(activity)
					.setMessage(activity.getString(R.string.really_to_restart))
					.setPositiveButton(activity.getString(R.string.Yes),
							new RestartConfirmListener(this))
					.setNegativeButton(activity.getString(R.string.No),
							null).show();
		} else if (v.equals(activity.findViewById(R.id.button_answer))) {
			// With pageIndex 0 only a wait notice is shown.
			if (activity.pageIndex == 0) {
				Toast.makeText(activity, "正在获取答案，请稍候", Toast.LENGTH_SHORT).show();
			} else if (activity.lineIndex == -1) {
				if (activity.pageIndex == 1) {
					new AlertDialog.Builder(activity)
							.setMessage("真的要显示答案吗？")
							.setPositiveButton(
									activity.getString(R.string.Yes),
									new ShowAnswerConfirmListener(this))
							.setNegativeButton(activity.getString(R.string.No),
									null).show();
				} else {
					// sequenceLength starts at 0 to match the list's preselected row 0, so
					// pressing Yes without touching the list keeps the first choice.
					activity.sequenceLength = 0;
					new AlertDialog.Builder(activity)
					.setTitle("请选择哪个着法")
					.setSingleChoiceItems(activity.moveLogs, 0,
							new StyleChoiceListener(this))
					.setPositiveButton(
									activity.getString(R.string.Yes),
									new AnswerConfirmListener(this))
							.setNegativeButton(activity.getString(R.string.No),
									null).show();
				}
			} else if (activity.charIndex >= activity.moveLines[activity.lineIndex]
					.length()) {
				if (activity.pageIndex == 1) {
					Toast.makeText(activity, "已经到最后了！", Toast.LENGTH_SHORT)
							.show();
				} else {
					activity.sequenceLength = 0;
					new AlertDialog.Builder(activity)
							.setTitle("已经到最后了，是否重新选择着法？")
							.setSingleChoiceItems(activity.moveLogs, 0,
									new AnswerSelectListener(this))
							.setPositiveButton(
									activity.getString(R.string.Yes),
									new AnswerRevealListener(this))
							.setNegativeButton(activity.getString(R.string.No),
									null).show();
				}
			} else {
				activity.replayMove();
			}
		} else if (v.equals(activity.findViewById(R.id.button_back))) {
			activity.undoMove();
		} else if (v.equals(activity.findViewById(R.id.button_full_screen))) {
			// Rebuilds the scale UpdateViewRunnable sets, touchSlop / cellScale on both axes from
			// the top-left; for example a 480 px board over a 600 px bitmap scales by 0.8, undoing
			// any zoom.
			activity.boardMatrix.reset();
			activity.boardMatrix
					.postScale(activity.touchSlop / (float) activity.cellScale,
							activity.touchSlop / (float) activity.cellScale, 0,
							0);
			activity.boardImage.setImageMatrix(activity.boardMatrix);
			activity.relayoutPieces();
		} else if (v.equals(activity.findViewById(R.id.button_prev))) {
			// Navigation stays within items 0 to itemCount - 1.
			if (activity.itemNumber <= 0) {
				Toast toast = Toast.makeText(activity,
						activity.getString(R.string.already_first_chess),
						Toast.LENGTH_SHORT);
				toast.show();
			} else {
				new AlertDialog.Builder(activity)
						.setMessage("确定要转到上一局吗？")
						.setPositiveButton(activity.getString(R.string.Yes),
								new PrevItemListener(this))
						.setNegativeButton(activity.getString(R.string.No),
								null).show();
			}
		} else if (v.equals(activity.findViewById(R.id.button_next))) {
			if (activity.itemNumber >= activity.itemCount - 1) {
				Toast toast = Toast.makeText(activity,
						activity.getString(R.string.already_last_chess),
						Toast.LENGTH_SHORT);
				toast.show();
			} else {
				new AlertDialog.Builder(activity)
						.setMessage("确定要转到下一局吗？")
						.setPositiveButton(activity.getString(R.string.Yes),
								new NextItemListener(this))
						.setNegativeButton(activity.getString(R.string.No),
								null).show();
			}
		}
	}
}
