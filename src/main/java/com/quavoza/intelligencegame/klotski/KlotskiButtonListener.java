/*
 * Routes clicks from the puzzle screen's buttons by comparing the clicked view with each button
 * looked up by id. Restart, previous question, next question and show answer first ask for
 * confirmation through dialogs. The Yes listeners of those dialogs hold this object so they can
 * reach the activity. Undo and answer do nothing once the puzzle is finished. The score list
 * button opens ScoreList with the item number and the hint index.
 */
package com.quavoza.intelligencegame.klotski;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.R;

class KlotskiButtonListener implements View.OnClickListener {
	final KlotskiActivity activity;

	@Override
	public void onClick(View view) {
		if (view.equals(activity.findViewById(R.id.button_renew))) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(activity.getString(R.string.really_to_restart))
					.setPositiveButton(activity.getString(R.string.Yes),
							new RestartConfirmListener(this))
					.setNegativeButton(activity.getString(R.string.No), null)
					.show();
		} else if (view.equals(activity.findViewById(R.id.button_back))) {
			if (!activity.finished)
				activity.undoMove();
		} else if (view.equals(activity.findViewById(R.id.button_answer))) {
			if (!activity.finished) {
				// A null value means the answer is still being fetched; "none" means no answer is
				// published yet.
				if (activity.solutionData == null) {
					Toast.makeText(activity, "正在获取答案，请稍候", Toast.LENGTH_SHORT).show();
				} else if (activity.solutionData.equals("none"))
					Toast.makeText(activity, "答案很快公布！", Toast.LENGTH_SHORT).show();
				else {
					// At replay position 0 the user confirms first; during a replay, each press
					// steps one more move.
					if (activity.replayPos == 0) {
						byte showFlag = 1;
						if (KlotskiList.answerFile != null) {
							try {
								// The answer file holds one bit per item: byte itemNo/8 holds it
								// at bit itemNo%8. For example, item 13 reads byte 1 and shifts
								// right by 5.
								KlotskiList.answerFile.seek(activity.itemNo / 8);
								showFlag = KlotskiList.answerFile.readByte();
								showFlag = (byte) ((showFlag >> (activity.itemNo % 8)) & 0x1);
							} catch (Exception e) {
								AppLog.log(e.toString());
							}
						}

						String s;
						// A zero bit adds a warning that seeing the answer gives up the ranking
						// chance; showFlag stays 1 when the file is absent or the read fails.
						if (showFlag == 0) {
							s = "看了答案将失去进入排行榜的机会，"
									+ activity.getString(R.string.confirm_to_show_answer);
						} else
							s = activity.getString(R.string.confirm_to_show_answer);
						new AlertDialog.Builder(activity)
								.setMessage(s)
								.setPositiveButton(
										activity.getString(R.string.Yes),
										new ShowAnswerConfirmListener(this,
												showFlag))
								.setNegativeButton("否", null).show();
					} else
						activity.replayNextMove();
				}
			}
		} else if (view.equals(activity.findViewById(R.id.button_prev))) {
			// Item numbers run from 0 to itemSum - 1, so the bounds are checked before the dialog
			// is offered.
			if (activity.itemNo <= 0) {
				Toast.makeText(activity,
						activity.getString(R.string.already_first_question),
						Toast.LENGTH_SHORT).show();
			} else {
				(new AlertDialog.Builder(activity))
						.setMessage("确定要转到上一题吗？")
						.setPositiveButton(
								activity.getString(R.string.Yes),
								new PrevQuestionListener(this))
						.setNegativeButton(activity.getString(R.string.No),
								null).show();
			}
		} else if (view.equals(activity.findViewById(R.id.button_next))) {
			if (activity.itemNo >= activity.itemSum - 1) {
				Toast.makeText(activity,
						activity.getString(R.string.already_last_question),
						Toast.LENGTH_SHORT).show();
			} else {
				(new AlertDialog.Builder(activity))
						.setMessage("确定要转到下一题吗？")
						.setPositiveButton(
								activity.getString(R.string.Yes),
								new NextQuestionListener(this))
						.setNegativeButton(activity.getString(R.string.No),
								null).show();
			}
		} else if (view.equals(activity.findViewById(R.id.button_score_list))) {
			Intent intent = new Intent(activity, ScoreList.class);
			intent.putExtra("no", activity.itemNo);
			intent.putExtra("answerstep", activity.hintIndex);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		}
	}

	KlotskiButtonListener(KlotskiActivity klotskiactivity) {
		activity = klotskiactivity;
	}
}
