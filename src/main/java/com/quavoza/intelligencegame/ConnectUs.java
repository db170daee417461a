package com.quavoza.intelligencegame;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

/**
 * The About screen: leave a message to the authors, recommend the game to a friend, and download
 * the newer version that the version check found.
 */
public class ConnectUs extends Activity implements CommCallback {
	/**
	 * The version check's result as MainActivity keeps it (statusCode: size of the newer package, 0
	 * when there is none) and whether that package was downloaded (sequenceReady). They stand here
	 * while MainActivity is out of the build: the home screen's issue points these at MainActivity's.
	 */
	static int statusCode;
	static boolean sequenceReady;

	Handler messageHandler = new ConnectUsMessageHandler(this);
	Handler commHandler = new ConnectUsCommHandler(this);
	ProgressDialog progressDialog;

	@Override
	public int registerHandler(int tag) {
		return Comm.registerHandler(commHandler);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.connectus);
		setTitle(getString(R.string.About));

		// One listener handles the leave, recommend and upgrade buttons.
		ConnectUsClickListener listener = new ConnectUsClickListener(this);
		findViewById(R.id.button_leave).setOnClickListener(listener);
		findViewById(R.id.button_commend).setOnClickListener(listener);
		findViewById(R.id.button_upgrade).setOnClickListener(listener);
		// The upgrade can be downloaded only when a newer version is known.
		if (statusCode <= 0) {
			findViewById(R.id.button_upgrade).setVisibility(View.INVISIBLE);
		}

		progressDialog = new ProgressDialog(this);
		Comm.setCallback(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		progressDialog.dismiss();
		Comm.setCallback(null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
