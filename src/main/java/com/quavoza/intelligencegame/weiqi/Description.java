/*
 * Activity that shows weiqi help text, chosen by the "src" intent extra, with a leave-message
 * button, an options menu and a progress dialog. From onCreate to onDestroy it is Comm's callback.
 * Through registerHandler, Comm's messages are routed to messageHandler. onDestroy dismisses the
 * dialog and then clears the callback.
 */
package com.quavoza.intelligencegame.weiqi;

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

public class Description extends Activity implements CommCallback {
	ProgressDialog progressDialog;
	/**
	 * Both handlers keep a reference to this activity. Only messageHandler is handed to Comm.
	 */
	Handler updateHandler = new DescriptionDialogHandler(this);
	Handler messageHandler = new DescriptionMessageHandler(this);
	
	@Override
	public int registerHandler(int playerCode) {
		// playerCode is ignored, and Comm's result is returned unchanged.
		int result = Comm.registerHandler(messageHandler);
		return result;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Set windows view
		setContentView(R.layout.weiqidescription);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setTitle(getString(R.string.weiqi));
		Intent intent = getIntent();
		String src = intent.getStringExtra("src");

		TextView tv;

		tv = (TextView) findViewById(R.id.text_value);
		// src must be present, since a null extra throws here. Any value other than "weiqilist" or
		// "weiqi" leaves the layout's own text.
		if ( src.equals("weiqilist") ) {
			tv.setText(getString(R.string.weiqi_list_description));
		} else if ( src.equals("weiqi") ) {
			tv.setText(getString(R.string.weiqi_description));
		}
		
		LeaveMessageClickListener leaveMessageClickListener = new LeaveMessageClickListener(this);
		Button button = (Button) findViewById(R.id.button_leave);
		button.setOnClickListener(leaveMessageClickListener);
		
		// The dialog is created before binding to Comm, so handlers reached through the callback
		// find it in place.
		progressDialog = new ProgressDialog(this);
		
		// Bind local interface to Comm layer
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
	public void onDestroy() {
		super.onDestroy();
		
		progressDialog.dismiss();
	
		// Unbind local interface to Comm layer
		Comm.setCallback(null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of Back or Home finishes the activity with the slide-right
		// animation. Returning false leaves every key, these included, to default handling as
		// well.
		if (((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) && (event.getRepeatCount() == 0)) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		
		return false;
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		// Menu items are matched by title string, so the Update and About titles must differ.
		if ( item.getTitle().equals(getString(R.string.About)) )
			startActivity(new Intent(this, ConnectUs.class));
		else if ( item.getTitle().equals(getString(R.string.Update)) )
			startActivity(new Intent(this, DownSoft.class));
		
		// The slide-left transition runs for any item, even one matching neither title.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		
		return super.onOptionsItemSelected(item);
	}
}
