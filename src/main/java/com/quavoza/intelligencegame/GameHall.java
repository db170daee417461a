/*
 * Lists the players of one game type in a hall, lets the user challenge another player, and shows
 * an intelligence score. onCreate points Comm's callback at this activity, passes a loading
 * message to messageHandler, and starts a timeout thread and a list loader. The parallel player
 * arrays are filled elsewhere, and selectedPosition indexes into them. Tapping a challengeable
 * player greys its row and opens the context menu, whose invite item sends a 12-byte command
 * carrying the player id and a game-type code; closing the menu whitens the row again. onDestroy
 * sends a 4-byte command unless exitSent is set, then clears the callback.
 */
package com.quavoza.intelligencegame;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

public class GameHall extends ListActivity  implements CommCallback{
	int playerCount;
	/**
	 * Parallel arrays: index i in each one describes the same player, and selectedPosition indexes
	 * into all of them.
	 */
	int[] playerIds,playerStates,playerLevels,playerRanks,playerIntelligence;
	String[] playerNames;
	Handler messageHandler = new HallDialogHandler(this);
    
	Handler networkHandler = new HallMessageHandler(this);
	int counter;
    private String username;

	/**
	 * One row view per player, indexed like the arrays, used to highlight the chosen row.
	 */
	View[] rowViews;
	ProgressDialog progressDialog; 
	AlertDialog alertDialog;
	/**
	 * Zero-based index of the last tapped player; -1 until a row is picked.
	 */
	int selectedPosition;
	String gameType;
	/**
	 * When true, onDestroy skips sending its closing command.
	 */
	private boolean exitSent;
	/**
	 * Static, so the value is shared by every instance; 0 maps to 100 through normalScore, and 0
	 * is the value a restore resets it to.
	 */
	public  static int intelligence=0; 
	/**
	 * Public static, so other classes can read the intelligence of the last invited player.
	 */
	public static int selectedIntelligence;
	public TextView intelligenceView;
	int waitCount; 
 	/**
 	 * Maps a raw value onto the range 0 to 200 with a normal curve of mean 0 and spread 10000. The
 	 * ratio fx/f0 = exp(-x²/(2·10^8)) is 1 at x=0, so 0 gives 100, negative values fall toward 0
 	 * and positive values climb toward 200. For example, x=10000 gives a ratio of about 0.607, so
 	 * the result is 200-60.7 = 139.3, while x=-10000 gives 60.7.
 	 */
 	public static double normalScore(double x){
		double mu=0.0;
		double theta=10000.0;
		double fx=1/(Math.sqrt(2*Math.PI)*theta) * Math.exp(-(x-mu)*(x-mu)/(2*theta*theta));
		double f0=1/(Math.sqrt(2*Math.PI)*theta) * Math.exp(-(0-mu)*(0-mu)/(2*theta*theta));
		if (x<0){
			return 100*fx/f0;
		}
		else{
			return 200-100*fx/f0;
		}
	}
	/**
	 * Ignores playerIndex, registers networkHandler with Comm and returns Comm's result.
	 */
	@Override
	public int registerHandler(int playerIndex) { 
		return Comm.registerHandler(networkHandler);
	}
	/**
	 * Handles request code 0. A true "restore" extra, as put by GameHallDescription.returnResult,
	 * resets intelligence to 0 and shows the matching score of 100 in the view and the title.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (requestCode==0){
			Bundle extras=data.getExtras();
			boolean havRestoreIntelligence=extras.getBoolean("restore");
			Log.i("lwj", "haveRestoreIntelligence = "+havRestoreIntelligence);
			if(havRestoreIntelligence){
				intelligence=0;
				if (intelligenceView!=null){
					intelligenceView.setText("100");
				}
				if(username!=null){
					this.setTitle(getString(R.string.game_hall)+"--"+username+","+"100");
				}
			}
		}
	}
	/**
	 * Created during construction on the main thread, so runnables posted to it, such as
	 * refreshTask, run on the UI thread.
	 */
	final Handler uiHandler = new Handler();
	final Runnable refreshTask = new HallListAdapterSetter(this);
	
	@Override
	/** 用户选择某项挑战之后的响应*/
    public boolean onContextItemSelected(MenuItem item) {
    	super.onContextItemSelected(item);
    	AppLog.log("GameHall onContextItemSelected");
        switch (item.getItemId()) {
        case R.id.item_invite_war:{
        	// Bytes 0 to 3 are a fixed command header; only the first 12 bytes of the 512-byte
        	// buffer are sent.
        	byte[] data=new byte[512];
        	data[0]=data[1]=0;
        	data[2]=0x1F;
        	data[3]=(byte)0xB5;
        	
        	// Writes the player id big-endian into bytes 4 to 7, e.g. id 0x00012345 becomes 00 01
        	// 23 45.
        	data[4]=(byte)((playerIds[selectedPosition])/((int)(0x01000000)));
    		data[5]=(byte)((playerIds[selectedPosition])/(0x00010000)%256);
    		data[6]=(byte)((playerIds[selectedPosition])/0x00000100%256);
    		data[7]=(byte)(playerIds[selectedPosition]%256);
    		// Any unknown game type falls back to 0, the same code as card24.
    		int type;
    		if (gameType.equals("card24")){
    			type=0;
    		}
    		else if (gameType.equals("mine")){
    			type=1;
    		}
    		else if(gameType.equals("match")){
    			type=2;
    		}
    		else if (gameType.equals("chessend")) {
    			type=3;
			}
    		else if (gameType.equals("dice")) {
    			type=4;
    		}
    		else{
    			type=0;
    		}
    		// Writes the type code big-endian into bytes 8 to 11; with codes 0 to 4, only byte 11
    		// is nonzero.
    		data[8]=(byte)(type/0x01000000);
    		data[9]=(byte)((type/0x00010000)%256);
    		data[10]=(byte)((type/0x100)%256);
    		data[11]=(byte)(type%256);
    		Comm.sendCommand(data,12,null);
    		// Taken at invite time from the selected row and kept in the static field.
    		selectedIntelligence=playerIntelligence[selectedPosition];
        	break;
        }
        }
        return true;
    }
	/**
	 * Undoes the grey highlight that onListItemClick put on the row, and relies on
	 * selectedPosition still pointing at that row.
	 */
	@Override
	public void onContextMenuClosed(Menu menu) {
		super.onContextMenuClosed(menu);
		rowViews[selectedPosition].setBackgroundColor(Color.WHITE);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gamehall);
		//保持屏幕常亮
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.setTitle(getString(R.string.game_hall));
		gameType=getIntent().getStringExtra("gametype"); 
		
		//注册上下文菜单
		registerForContextMenu(this.getListView());
		this.getListView().setOnItemLongClickListener(new HallItemLongClickListener(this));
		//智慧说明按钮按下时的响应
		DescriptionClickListener descriptionClickListener = new DescriptionClickListener(this);
		Button button=(Button)findViewById(R.id.button_description);
		button.setOnClickListener(descriptionClickListener);
		
		exitSent=false;
		intelligenceView=null;
		username=null;
		counter = 0;
		
		selectedPosition=-1;
		// Set before the loader starts, so that Comm replies reach this activity.
		Comm.setCallback(this);
		progressDialog = new ProgressDialog(this);
		Message message;
		// Hands the loading text to messageHandler before the worker threads start.
		message=messageHandler.obtainMessage();
		Bundle data = new Bundle();
		data.putString("message", getString(R.string.getting_players));
		message.setData(data);
		messageHandler.sendMessage(message);
		// The timeout watcher and the list loader run on their own threads, so their work does not
		// block the UI thread.
		new TimeoutWaitThread(this,0,true).start(); 
		new HallListLoader(this).start();     
	}
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.playeroption, menu);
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
	public void onDestroy() {
		super.onDestroy();
		// Sent only while exitSent is still false.
		byte[] data=new byte[4];
		if (!exitSent){
		data[1]=data[0]=0;
		data[2]=0x1F;
		data[3]=0x75;
		Comm.sendCommand(data,4,null);
		}
		if (progressDialog!= null){
			progressDialog.dismiss();
		}
		// Cleared so that Comm stops calling back into the destroyed activity.
		Comm.setCallback(null);
	}

	@Override
	/** 按键（包括手机软键盘，左键，右键，中心键及返回键等）响应事件*/
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and Home finish the activity on the first press only; repeats from a held key are
		// ignored. The method returns false in every case.
		if (keyCode==KeyEvent.KEYCODE_BACK || keyCode==KeyEvent.KEYCODE_HOME){
			if (event.getRepeatCount() == 0) {
				this.finish();
				this.overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}
		}
		return false;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// List items hold 1-based player numbers, so subtracting 1 gives the array index; a value
		// of 0 or less stops here.
		selectedPosition=((Integer)this.getListView().getItemAtPosition(position)).intValue()-1;
 		if (selectedPosition<0){
			return;
		}
		// Only a player other than the current user, with state 0, can be challenged; that row
		// stays grey until the menu closes.
		if (playerIds[selectedPosition]!=Comm.getUserId() && playerStates[selectedPosition]==0){
			rowViews[selectedPosition].setBackgroundColor(Color.rgb(200,200,200));
			openContextMenu(this.getListView());
		}
	}		
	
	
	@Override
	/** 选项菜单(下部选项菜单)被选择时的响应*/
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items are matched by their title text, so the titles must match those set in
		// onCreateOptionsMenu. The slide-left transition is applied even when no item matched.
		if (item.getTitle().equals(getString(R.string.About))){
			Intent intent = new Intent();
			intent.setClass(this, ConnectUs.class);
			startActivity(intent);
		}else if (item.getTitle().equals(getString(R.string.Update))){
			Intent intent = new Intent();
			intent.setClass(this, DownSoft.class);
			startActivity(intent);
		}
		//使得在Activity过渡时有动画效果，更换屏幕画面
		this.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
		 return super.onOptionsItemSelected(item);		
	}
}
