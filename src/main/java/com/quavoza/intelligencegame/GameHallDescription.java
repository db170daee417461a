/*
 * Explains intelligence, lets the user ask for a restore, and reports that choice back to the
 * activity that opened it. One click listener serves both the restore and the leave buttons, and
 * restoreRequested starts as false in onCreate. Back or Home calls returnResult, which puts the
 * flag into the result as "restore"; GameHall.onActivityResult reads it and resets the score.
 * Comm's callback points here from onCreate until onDestroy, and registerHandler gives Comm the
 * refreshHandler.
 */
package com.quavoza.intelligencegame;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Button;

public class GameHallDescription extends Activity implements CommCallback {
	/**
	 * Starts as false in onCreate; returnResult sends it back as the "restore" extra.
	 */
	boolean restoreRequested;
	
	Handler refreshHandler = new DescriptionMessageHandler(this);
	
	Handler sendHandler = new DescriptionProgressHandler(this);
	ProgressDialog progressDialog;
	@Override
	public int registerHandler(int playerIndex) { 
		return Comm.registerHandler(refreshHandler);
	}
	/**
	 * Reuses the launching intent as the result, so its original extras go back along with the
	 * "restore" flag; the activity then finishes with the slide-right animation.
	 */
	public void returnResult(Context context){
		Bundle data=new Bundle();
		data.putBoolean("restore", restoreRequested);
		Intent intent=getIntent().putExtras(data);
		setResult(RESULT_OK,intent);
		GameHallDescription.this.finish();
		GameHallDescription.this.overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gamehalldescription);
		
		//保持屏幕常亮
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		this.setTitle(getString(R.string.intelligence));
 
 	    //恢复智慧按钮和离开按钮的响应
    	LeaveMessageClickListener leaveMessageClickListener=new LeaveMessageClickListener(this);
    	
    	Button restoreButton=(Button)findViewById(R.id.button_restore_intelligence);
    	restoreButton.setOnClickListener(leaveMessageClickListener);
    	Button leaveButton=(Button)findViewById(R.id.button_leave);
    	leaveButton.setOnClickListener(leaveMessageClickListener);

		progressDialog = new ProgressDialog(this);
 		restoreRequested=false;
 		// Set after the buttons are wired, and undone in onDestroy.
 		Comm.setCallback(this);
	}
	
	@Override
	/** 创建选项菜单*/
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
 		menu.add(getString(R.string.Update)).setIcon(android.R.drawable.ic_menu_recent_history);
		menu.add(getString(R.string.About)).setIcon(android.R.drawable.ic_menu_info_details);
		return true;
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		// Dismissed so that the dialog does not outlive the activity's window.
		progressDialog.dismiss();
 		Comm.setCallback(null);
	}
    @Override
    /** 按键（包括手机软键盘，左键，右键，中心键及返回键等）响应事件*/
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the first press of Back or Home, the result is returned and the activity finishes;
        // returning false keeps that key from the superclass, while all other keys go to it.
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)  &&event.getRepeatCount() == 0) {
        	returnResult(this);
            return false; 
        }
        return super.onKeyDown(keyCode, event);
    }
    
	@Override
	/** 选项菜单(下部选项菜单)被选择时的响应*/
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items are matched by their title text; the slide-left transition is applied even when
		// neither item matched.
		if (item.getTitle().equals(getString(R.string.About))){
			Intent intent = new Intent();
			intent.setClass(this, ConnectUs.class);
			startActivity(intent);
		}
		else if (item.getTitle().equals(getString(R.string.Update))){
			Intent intent = new Intent();
			intent.setClass(this, DownSoft.class);
			startActivity(intent);
		}
		//使得在Activity过渡时有动画效果，更换屏幕画面
		this.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
		return super.onOptionsItemSelected(item);
	}
}
