/*
 * Shows help text for the detective cases, with a button whose LeaveMessageClickListener gets this
 * activity. While the screen is up, Comm calls back to this activity, which registers commHandler
 * whenever Comm asks. The progress dialog is created in onCreate and dismissed in onDestroy.
 */
package com.quavoza.intelligencegame.detective;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.CommCallback;
import com.quavoza.intelligencegame.ConnectUs;
import com.quavoza.intelligencegame.DownSoft;
import com.quavoza.intelligencegame.R;

/**
 * Help screen of the detective cases, with a box to leave a message. The "src" extra picks the
 * text: "detectivelist" or "detective".
 */
public class Description extends Activity implements CommCallback
{
	ProgressDialog dialog;
	Handler handler = new DescriptionMessageHandler(this);
	Handler commHandler = new CommHandler(this);

	/**
	 * The same commHandler is registered whatever operation is asked for, and Comm's result is
	 * returned as is.
	 */
	public int registerHandler(int operation)
	{
		return Comm.registerHandler(commHandler);
	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detectivedescription);
		// 128 is WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, so the screen stays on while the
		// text is read.
		getWindow().setFlags(128, 128);
		setTitle(getString(R.string.detective));

		// Only these two values set a text; any other value leaves whatever the layout holds.
		String source = getIntent().getStringExtra("src");
		TextView description = (TextView)findViewById(R.id.text_value);
		if(source.equals("detectivelist"))
			description.setText(getString(R.string.detective_list_description));
		else if(source.equals("detective"))
			description.setText(getString(R.string.detective_description));

		((Button)findViewById(R.id.button_leave)).setOnClickListener(new LeaveMessageClickListener(this));
		dialog = new ProgressDialog(this);
		// Comm reports to this screen from here on, and onDestroy sets the callback back to null.
		Comm.setCallback(this);
	}

	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		menu.add(getString(R.string.Update)).setIcon(android.R.drawable.ic_menu_recent_history);
		menu.add(getString(R.string.About)).setIcon(android.R.drawable.ic_menu_info_details);
		return true;
	}

	public void onDestroy()
	{
		super.onDestroy();
		dialog.dismiss();
		Comm.setCallback(null);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back or Home closes the screen with the slide-right animation. false is returned for
		// every key, so none is marked as handled here.
		if((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) && event.getRepeatCount() == 0)
		{
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		return false;
	}

	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Menu items are told apart by their title text; the transition below runs even when
		// neither title matches.
		if(item.getTitle().equals(getString(R.string.About)))
			startActivity(new Intent(this, ConnectUs.class));
		else if(item.getTitle().equals(getString(R.string.Update)))
			startActivity(new Intent(this, DownSoft.class));
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		return super.onOptionsItemSelected(item);
	}
}
