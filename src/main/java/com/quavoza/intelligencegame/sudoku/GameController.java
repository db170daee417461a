package com.quavoza.intelligencegame.sudoku;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.R;

/**
 * One listener for the six game buttons, told apart by the clicked view's id.
 */
class GameController implements View.OnClickListener {
	final Sudoku game;

	GameController(Sudoku sudoku) {
		game = sudoku;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_renew:
			new AlertDialog.Builder(game)
					.setMessage(game.getString(R.string.really_to_restart))
					.setPositiveButton(game.getString(R.string.Yes), new ResetListener(this))
					.setNegativeButton(game.getString(R.string.No), null)
					.show();
			break;
		case R.id.button_pause:
			game.wrongHandler.sendEmptyMessage(3);
			break;
		case R.id.button_answer:
			if (game.answerShown) {
				game.hideAnswer();
			} else if (game.puzzleAnswers == null) {
				// SendThread has not stored the answer yet.
				Toast.makeText(game, "正在获取答案，请稍候", Toast.LENGTH_SHORT).show();
			} else {
				// Stays 1 when seeAnswerFile is missing or cannot be read.
				byte seen = 1;
				if (SudokuList.seeAnswerFile != null) {
					try {
						SudokuList.seeAnswerFile.seek(game.puzzleIndex / 8);
						seen = (byte) ((SudokuList.seeAnswerFile.readByte() >> (game.puzzleIndex % 8)) & 1);
					} catch (Exception e) {
						AppLog.log(e.toString());
					}
				}
				// A 0 bit means the time still counts for the ranking, so the player is warned.
				String s = game.getString(R.string.confirm_to_show_answer);
				if (seen == 0)
					s = "看了答案将失去进入排行榜的机会，" + s;
				new AlertDialog.Builder(game)
						.setMessage(s)
						.setPositiveButton(game.getString(R.string.Yes), new ContinueListener(this))
						.setNegativeButton(game.getString(R.string.No), null)
						.show();
			}
			break;
		case R.id.button_prev:
			if (game.puzzleIndex <= 0)
				Toast.makeText(game, game.getString(R.string.already_first_question), Toast.LENGTH_SHORT).show();
			else
				open(game.puzzleIndex - 1, R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.button_next:
			if (game.puzzleIndex >= game.puzzleTotal - 1)
				Toast.makeText(game, game.getString(R.string.already_last_question), Toast.LENGTH_SHORT).show();
			else
				open(game.puzzleIndex + 1, R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.button_score_list:
			Intent intent = new Intent(game, ScoreList.class);
			intent.putExtra("no", game.puzzleIndex);
			game.startActivity(intent);
			game.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		}
	}

	/** Opens puzzle no in a new game screen and closes this one. */
	private void open(int no, int enter, int exit) {
		Intent intent = new Intent(game, Sudoku.class);
		intent.putExtra("itemno", no);
		intent.putExtra("itemsum", game.puzzleTotal);
		game.startActivity(intent);
		game.suppressPause = true;
		game.finish();
		game.overridePendingTransition(enter, exit);
	}
}
