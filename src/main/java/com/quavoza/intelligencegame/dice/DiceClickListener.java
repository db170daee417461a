/*
 * Routes taps on the dice screen's buttons by comparing the clicked view with each button found by
 * id. Difficulty opens with request code 2, Options with 1, and WarSelect with 0, tagged with
 * gametype "dice"; Description opens without expecting a result. The talk button opens a text
 * dialog whose send button passes the typed text to TalkDialogListener.
 */
package com.quavoza.intelligencegame.dice;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.quavoza.intelligencegame.Options;
import com.quavoza.intelligencegame.R;
import com.quavoza.intelligencegame.WarSelect;

	class DiceClickListener implements View.OnClickListener {
		final DiceActivity activity;
		
		DiceClickListener(DiceActivity activity) {
			this.activity=activity;
		}//DiceClickListener
		
		@Override
		public void onClick(View v) {
			if(v.equals(activity.findViewById(R.id.button_difficulty))) {
	    		activity.startActivityForResult(new Intent(activity.getApplicationContext(), Difficulty.class), 2);
	    	} else if(v.equals(activity.findViewById(R.id.button_option))) {
	    		activity.startActivityForResult(new Intent(activity.getApplicationContext(), Options.class), 1);
	    	} else if(v.equals(activity.findViewById(R.id.button_description))) {
	    		activity.startActivity(new Intent(activity.getApplicationContext(), Description.class));
	    	} else if(v.equals(activity.findViewById(R.id.button_war))) {
	    		Intent intent=new Intent(activity.getApplicationContext(), WarSelect.class);
	    		intent.putExtra("gametype", "dice");
	    		activity.startActivityForResult(intent, 0);
	    	} else if(v.equals(activity.findViewById(R.id.button_talk))) {
	    		// The EditText is shared with TalkDialogListener, which reads it only when send is
	    		// pressed; the back button has a null listener, so it only closes the dialog.
	    		EditText talk = new EditText(activity);
				new AlertDialog.Builder(activity).setTitle("请输入").setIcon(android.R.drawable.ic_dialog_info)
					.setView(talk).setPositiveButton("发送",  new TalkDialogListener(this, talk))
					.setNegativeButton("返回", null).show();
	    	}
			// Runs after every click, including the talk dialog and views that match no branch, so
			// the slide-left transition is requested even when no activity starts.
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}//onClick
	}//DiceClickListener
