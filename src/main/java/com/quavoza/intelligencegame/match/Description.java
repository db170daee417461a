/*
 * Shows the matchstick game's rules and a leave button, and keeps a progress dialog that
 * DescriptionHandler opens, retitles or hides from Comm messages. While the screen exists it is
 * Comm's callback, so Comm can reach the handler through registerHandler. The options menu opens
 * the update or contact screen, and the back key closes this one with a slide to the right.
 */
package com.quavoza.intelligencegame.match;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;

import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.CommCallback;
import com.quavoza.intelligencegame.ConnectUs;
import com.quavoza.intelligencegame.DownSoft;
import com.quavoza.intelligencegame.R;

/**
 * 火柴棒游戏说明: the rules, and a message to the authors.
 */
public class Description extends Activity implements CommCallback
{
	ProgressDialog progressDialog;
	Handler handler;

	public Description()
	{
		// The handler is made in the constructor, so it already exists before onCreate builds the
		// progress dialog that it later shows or hides.
		handler = new DescriptionHandler(this);
	}

	@Override
	public int registerHandler(int tag)
	{
		return Comm.registerHandler(handler);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.matchdescription);
		setTitle(getString(R.string.match));
		((Button) findViewById(R.id.button_leave)).setOnClickListener(new LeaveButtonListener(this));
		progressDialog = new ProgressDialog(this);
		// Set last, once progressDialog exists; onDestroy clears it again.
		Comm.setCallback(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		menu.add(getString(R.string.Update)).setIcon(android.R.drawable.ic_menu_recent_history);
		menu.add(getString(R.string.About)).setIcon(android.R.drawable.ic_menu_info_details);
		return true;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The dialog is dismissed before the callback is cleared, so no dialog outlives the
		// screen.
		progressDialog.dismiss();
		Comm.setCallback(null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK && msg.getRepeatCount() == 0)
		{
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		// Returns false even for the back key, so the key is never reported as handled here.
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The items are told apart by title, since onCreateOptionsMenu gives them no ids; the
		// slide at the end runs even when neither title matched.
		if (item.getTitle().equals(getString(R.string.About)))
			startActivity(new Intent(this, ConnectUs.class));
		else if (item.getTitle().equals(getString(R.string.Update)))
			startActivity(new Intent(this, DownSoft.class));
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		return super.onOptionsItemSelected(item);
	}
}
