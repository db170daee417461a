/*
 * Shows the chess help layout with a leave-a-message button handled by LeaveMessageClickListener.
 * It holds a ProgressDialog and two handlers, DescriptionDialogHandler in handler and
 * DescriptionMessageHandler in messageHandler. Only messageHandler is given to Comm, through
 * registerHandler, while this screen is Comm's callback. The options menu opens the about or
 * update screen, and Back finishes with a right-slide transition.
 */
package com.quavoza.intelligencegame.interchess;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.CommCallback;
import com.quavoza.intelligencegame.ConnectUs;
import com.quavoza.intelligencegame.DownSoft;
import com.quavoza.intelligencegame.R;

/**
 * Help screen of the chess problems, with a message to the authors. It is started with no extras.
 */
public class Description extends Activity implements CommCallback {
	/**
	 * Created in onCreate and dismissed in onDestroy, so it is null before onCreate runs.
	 */
	ProgressDialog dialog;
	Handler handler = new DescriptionDialogHandler(this);
	Handler messageHandler = new DescriptionMessageHandler(this);

	@Override
	public int registerHandler(int tag) {
		return Comm.registerHandler(messageHandler);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interchessdescription);
		// Keeps the screen awake while the help is read.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setTitle(getString(R.string.interchess));
		findViewById(R.id.button_leave).setOnClickListener(new LeaveMessageClickListener(this));
		dialog = new ProgressDialog(this);
		// The callback is set last and cleared again in onDestroy.
		Comm.setCallback(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(getString(R.string.Update)).setIcon(android.R.drawable.ic_menu_recent_history);
		menu.add(getString(R.string.About)).setIcon(android.R.drawable.ic_menu_info_details);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items are matched by title, because they are added without ids.
		if (item.getTitle().equals(getString(R.string.About)))
			startActivity(new Intent(this, ConnectUs.class));
		else if (item.getTitle().equals(getString(R.string.Update)))
			startActivity(new Intent(this, DownSoft.class));
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		// False is returned even after finishing, so the key stays unhandled here.
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissing the dialog keeps it from outliving the destroyed window.
		dialog.dismiss();
		Comm.setCallback(null);
	}
}
