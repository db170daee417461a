/*
 * Shows one checkbox bound to ConfigStore.lockedFlag, which is checked from the stored value when
 * the screen opens and handled by TurnoverClickListener on click. While open, the screen is Comm's
 * callback and hands Comm OptionsMessageHandler through registerHandler. onDestroy clears the
 * callback, and Back finishes with a right-slide transition.
 */
package com.quavoza.intelligencegame.interchess;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.CheckBox;

import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.CommCallback;
import com.quavoza.intelligencegame.ConfigStore;
import com.quavoza.intelligencegame.R;

/**
 * 选项: whether the black pieces are drawn turned over (ConfigStore.lockedFlag), saved at once.
 */
public class Options extends Activity implements CommCallback {
	Handler messageHandler = new OptionsMessageHandler(this);

	@Override
	public int registerHandler(int tag) {
		return Comm.registerHandler(messageHandler);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interchessoption);
		setTitle(getString(R.string.Option));
		CheckBox c = (CheckBox) findViewById(R.id.check_turnover);
		// PieceView.refresh reads lockedFlag to decide whether black pieces are drawn turned, so
		// pieces refreshed afterwards follow this box.
		c.setChecked(ConfigStore.lockedFlag);
		c.setOnClickListener(new TurnoverClickListener(this));
		Comm.setCallback(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Comm.setCallback(null);
	}
}
