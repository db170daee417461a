package com.quavoza.intelligencegame;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

/** The Update screen: the connection status in the title, and the downloads of two more apps. */
public class DownSoft extends Activity implements CommCallback {
	Handler messageHandler = new DownSoftMessageHandler(this);
	Handler commHandler = new DownSoftCommHandler(this);
	Handler uiHandler = new Handler();
	Runnable statusUpdater = new DownSoftStatusUpdater(this);
	ProgressDialog progressDialog;
	/** True while the screen is open; DownSoftPollThread ends when it turns false. */
	volatile boolean running;
	/** The connection state that the title shows. */
	volatile boolean connected;

	@Override
	public int registerHandler(int tag) {
		return Comm.registerHandler(commHandler);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.downsoft);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		((TextView) findViewById(R.id.leftText)).setText(getString(R.string.Update));

		// One listener handles both download buttons.
		DownSoftClickListener listener = new DownSoftClickListener(this);
		findViewById(R.id.button_down_mmsgenius).setOnClickListener(listener);
		findViewById(R.id.button_down_cloud_save).setOnClickListener(listener);

		progressDialog = new ProgressDialog(this);
		running = true;
		new DownSoftPollThread(this).start();
		Comm.setCallback(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		running = false;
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
