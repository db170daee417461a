/*
 * Shows the tangram help text, chosen by which screen opened it, with a button for leaving a
 * message and an Update and About options menu. While alive it is Comm's callback, and
 * registerHandler gives Comm the commHandler. onDestroy clears the callback and dismisses the
 * progress dialog created in onCreate.
 */
package com.quavoza.intelligencegame.tangram;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quavoza.intelligencegame.CommCallback;
import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.ConnectUs;
import com.quavoza.intelligencegame.R;
import com.quavoza.intelligencegame.DownSoft;

/**
 * Help screen whose text is chosen by the "src" extra, with a message to the authors.
 */
public class Description extends Activity implements CommCallback {
	ProgressDialog dialog;
	Handler handler = new DescriptionDialogHandler(this);
	Handler commHandler = new DescriptionHandler(this);

	@Override
	public int registerHandler(int tag) {
		// The tag is ignored; the result is whatever Comm.registerHandler returns for commHandler.
		return Comm.registerHandler(commHandler);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tangramdescription);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setTitle(getString(R.string.tangram));
		String src = getIntent().getStringExtra("src");
		TextView tv = (TextView) findViewById(R.id.text_value);
		// "tangramlist" gives the list help and "tangram" the game help; null or any other value
		// keeps the layout's text, and the constant-first equals cannot throw on null.
		if ("tangramlist".equals(src))
			tv.setText(getString(R.string.tangram_list_description));
		else if ("tangram".equals(src))
			tv.setText(getString(R.string.tangram_description));

		Button button = (Button) findViewById(R.id.button_leave);
		button.setOnClickListener(new LeaveMessageClickListener(this));
		dialog = new ProgressDialog(this);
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
	public void onDestroy() {
		super.onDestroy();
		dialog.dismiss();
		Comm.setCallback(null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back or Home, on its first event only (repeat count 0), closes the screen with a slide
		// to the right.
		if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The items carry no ids, so the title decides; the slide animation runs even when neither
		// title matches.
		if (item.getTitle().equals(getString(R.string.About)))
			startActivity(new Intent(this, ConnectUs.class));
		else if (item.getTitle().equals(getString(R.string.Update)))
			startActivity(new Intent(this, DownSoft.class));
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		return super.onOptionsItemSelected(item);
	}
}
