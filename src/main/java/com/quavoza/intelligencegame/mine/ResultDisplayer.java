/*
 * Shows the end-of-game message: it picks the text for the panel's result code, makes the message
 * and the again button visible, marks the result as shown and starts a RestartTask.
 */
package com.quavoza.intelligencegame.mine;

import android.view.View;

import com.quavoza.intelligencegame.R;

class ResultDisplayer implements Runnable{
	final MinePanel panel;
	ResultDisplayer(MinePanel panel){this.panel=panel;}
	public void run() {
		
		// Codes outside 0 to 5 keep the label's previous text, but the label is still made visible
		// below.
		switch(panel.resultType){
		case 0:
			panel.resultTextView.setText(panel.getString(R.string.Win));
			break;
		case 1:
			panel.resultTextView.setText(panel.getString(R.string.Lost));
			break;
		case 2:
			panel.resultTextView.setText(panel.getString(R.string.rival_win));
			break;
		case 3:
			panel.resultTextView.setText(panel.getString(R.string.rival_lost));
			break;
		case 4:
			panel.resultTextView.setText(panel.getString(R.string.have_not_start_cancel_game));
			break;
		case 5:
			panel.resultTextView.setText(panel.getString(R.string.rival_strike_mine_not_start_canceled));
			break;
		}

		panel.resultTextView.setVisibility(View.VISIBLE);
		panel.findViewById(R.id.button_again).setVisibility(View.VISIBLE);
		panel.resultShown = true;
		new RestartTask(panel).start();
	}
}
