/*
 * Shows the Sokoban help screen, picking one of two help texts from the "src" intent extra
 * ("sokobanlist" or "sokoban"); any other value leaves the layout's own text. The constructor
 * builds both handlers before any lifecycle call, so commHandler already exists when onCreate
 * registers this activity with Comm through setCallback. registerHandler hands commHandler to
 * Comm, and onDestroy clears the callback again. The options menu opens the about or update
 * screen, and back or home closes the screen with a slide-right animation.
 */
package com.quavoza.intelligencegame.sokoban;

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
import com.quavoza.intelligencegame.R;
import com.quavoza.intelligencegame.DownSoft;

/**
 * 推箱子说明
 *
 */
public class Description extends Activity implements CommCallback {

	ProgressDialog progressDialog;	// 进度条
	Handler handler;
	Handler commHandler;			// 通信回复
	
	public Description() {
		handler = new DialogMessageHandler(this);
		commHandler = new ReplyHandler(this);
	}
	
	/**
	 * 通信回复
	 */
	@Override
	public int registerHandler(int field) {
		return Comm.registerHandler(commHandler);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sokobandescription);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				         WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		this.setTitle(getString(R.string.sokoban));
		
		String source = this.getIntent().getStringExtra("src");		
		TextView text = (TextView)findViewById(R.id.text_value);
		
		// equals is called on the extra itself, so the starting intent must carry "src".
		if (source.equals("sokobanlist"))			
			text.setText(getString(R.string.sokoban_list_description));

		else if (source.equals("sokoban"))			
			text.setText(getString(R.string.sokoban_description));
		
		LeaveMessageClickListener msgListener = 
			new LeaveMessageClickListener(this);
		Button btn = (Button)findViewById(R.id.button_leave);
		btn.setOnClickListener(msgListener);
			
		progressDialog = new ProgressDialog(this);
		
		Comm.setCallback(this);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		MenuItem itm1 = menu.add(
			getString(R.string.Update));
		itm1.setIcon(android.R.drawable.ic_menu_recent_history);
		
		MenuItem itm2 = menu.add(
	    getString(R.string.About));		
		itm2.setIcon(android.R.drawable.ic_menu_info_details);
		
		return true;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		progressDialog.dismiss();

		// 取消通信回复
		Comm.setCallback(null);
	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
	  
      // Only the first press of back or home finishes the screen; repeats do nothing. Every key,
      // handled or not, returns false without reaching the superclass.
      if (keyCode == KeyEvent.KEYCODE_BACK ||
		  keyCode == KeyEvent.KEYCODE_HOME) {
      	
      	if (msg.getRepeatCount() == 0) {      		
      		this.finish();	// 停止Activity
      		this.overridePendingTransition(
      			R.anim.push_right_in, R.anim.push_right_out);	// 后退动画
      	}
      	return false;
      }
      return false;
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
        
    	// Menu items are matched by their title text, so these strings must stay the same as those
    	// added in onCreateOptionsMenu.
    	if (item.getTitle().equals(
  			getString(R.string.About))) {

    		Intent i = new Intent(this, ConnectUs.class);
    		startActivity(i);

    	} else if (item.getTitle().equals(
			getString(R.string.Update))) {

    		Intent i = new Intent(this, DownSoft.class);
    		startActivity(i);
    	}
    	// The slide-left transition runs after either choice, and also when neither title matched.
    	this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    	return super.onOptionsItemSelected(item);
    }
}
