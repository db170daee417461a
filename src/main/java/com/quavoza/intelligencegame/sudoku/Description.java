/*
 * Shows the sudoku help text with a button for leaving a message, plus an Update and About options
 * menu. While the screen lives it is Comm's callback: onCreate registers it and onDestroy clears
 * it. Comm reaches the screen through registerHandler, which hands Comm the commHandler.
 */
package com.quavoza.intelligencegame.sudoku;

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

import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.CommCallback;
import com.quavoza.intelligencegame.ConnectUs;
import com.quavoza.intelligencegame.DownSoft;
import com.quavoza.intelligencegame.R;

/**
 * Help screen for sudoku, with a box to leave a message. It is the Comm callback while alive.
 */
public class Description extends Activity implements CommCallback
{
	/**
	 * Built in onCreate and dismissed in onDestroy, so it exists for the whole life of the screen.
	 */
	ProgressDialog progressDialog;

	Handler messageHandler = new DescriptionMessageHandler(this);
	Handler commHandler = new DescriptionCommHandler(this);

	@Override
	public int registerHandler(int TAG)
	{
		// TAG is ignored; the result is whatever Comm.registerHandler returns for commHandler.
		return Comm.registerHandler(commHandler);
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.sudokudescription);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setTitle(getString(R.string.sudoku));

		// "src" names the screen that opened this one.
		String src = getIntent().getStringExtra("src");
		TextView textvalue = (TextView)findViewById(R.id.text_value);
		// Only "sudokulist" replaces the text; null or any other source keeps the layout's own
		// text, and the constant-first equals cannot throw on null.
		if ("sudokulist".equals(src))
			textvalue.setText(getString(R.string.sudoku_list_description));

		Button leaveMessage = (Button)findViewById(R.id.button_leave);
		leaveMessage.setOnClickListener(new LeaveMessageClickListener(this));

		progressDialog = new ProgressDialog(this);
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
	public void onDestroy()
	{
		super.onDestroy();
		progressDialog.dismiss();
		Comm.setCallback(null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means only the first event of a held Back key closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The items were added without ids, so they are told apart by title; a title matching
		// neither still runs the slide animation below.
		if (item.getTitle().equals(getString(R.string.About)))
			startActivity(new Intent(this, ConnectUs.class));
		else if (item.getTitle().equals(getString(R.string.Update)))
			startActivity(new Intent(this, DownSoft.class));
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		return super.onOptionsItemSelected(item);
	}
}
