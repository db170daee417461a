/*
 * Shows the app's launcher screen: a 3 by 3 grid that holds sixteen games split over two rounds,
 * nine in the first and seven in the second, ordered by the per-game values in
 * startSequenceConfig. recomputeRanks turns those values into ranks. refreshSlots and bindSlot map
 * each grid view's rank back to a game icon, label and target activity class. onTouch hit-tests a
 * press and launches the bound class on release, or, on a horizontal swipe, flips the static
 * currentRound and restarts the activity. The context menu moves a game across the round boundary
 * by rewriting its value and saving it. The first creation prepares storage folders, Comm, logging
 * and config and starts an update check; later recreations only recheck the connection.
 */
package com.quavoza.intelligencegame;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.quavoza.intelligencegame.card24.Card24Activity;
import com.quavoza.intelligencegame.chessend.ChessEndList;
import com.quavoza.intelligencegame.detective.DetectiveList;
import com.quavoza.intelligencegame.dice.DiceActivity;
import com.quavoza.intelligencegame.interchess.ChessList;
import com.quavoza.intelligencegame.klotski.KlotskiList;
import com.quavoza.intelligencegame.match.MatchPanel;
import com.quavoza.intelligencegame.mine.MinePanel;
import com.quavoza.intelligencegame.puzzle.PuzzleList;
import com.quavoza.intelligencegame.riddle.RiddleMain;
import com.quavoza.intelligencegame.rule.RuleList;
import com.quavoza.intelligencegame.sokoban.SokobanList;
import com.quavoza.intelligencegame.story.StoryList;
import com.quavoza.intelligencegame.sudoku.SudokuList;
import com.quavoza.intelligencegame.tangram.TangramList;
import com.quavoza.intelligencegame.weiqi.WeiQiList;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * Listens for touches on the grid container and, as a CommCallback, hands its timerHandler to Comm
 * through registerHandler.
 */
public class MainActivity extends Activity implements View.OnTouchListener, CommCallback {
	/**
	 * Static, so it outlives the finish-and-restart used for round swipes; onCreate chooses
	 * one-time setup and onDestroy chooses teardown based on it.
	 */
	static boolean appInitialized = false;
	/**
	 * Width of the visible frame, captured in onCreate; a tenth of it is the swipe threshold in
	 * onTouch.
	 */
	public static int screenWidth;
	/**
	 * Round shown by the grid: 0 for ranks 0 to 8 and 1 for ranks 9 to 15. It is static so the
	 * restarted activity picks up the flipped value.
	 */
	private static int currentRound = 0;
	private float touchStartX;
	/**
	 * Target activity class bound to each of the nine grid views, indexed by view position and
	 * filled by refreshSlots.
	 */
	private Object[] slotTargets;
	View pressedView;
	/**
	 * Rank position of the pressed slot across both rounds, currentRound * 9 plus the view
	 * position, or -1 when the press missed every slot.
	 */
	private int pressedIndex;
	boolean pressActive;
	boolean directoryCreated = false;
	boolean commConnected = false;
	/**
	 * Cleared once a swipe starts the restart or the activity is destroyed, so later touch events
	 * are swallowed.
	 */
	boolean touchEnabled = true;
	String savedText = null;
	TextView textView = null;
	
	/**
	 * Only records the storage root for Comm and always reports 0; onCreate passes an empty string
	 * when external storage is not mounted.
	 */
	public int commInit(String externalStorageDirectory) {
		Comm.storageRoot = externalStorageDirectory;
		return 0;
	}
	public void commTerm() {
		Comm.close();
	}
	public static int unusedCounter;
	
	/**
	 * Per-game ordering value indexed by game number 0 to 15, where larger values come first. It
	 * is static, loaded once through ScoreSaver and rewritten by the context menu moves.
	 */
	public static int[] startSequenceConfig;
	/**
	 * rankOrder[g] is the rank of game g, a position from 0 to 15 across both rounds, rebuilt by
	 * recomputeRanks.
	 */
	int [] rankOrder;
	
	private int dpToPx(float dp)
	{
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Rounds to the nearest pixel: at density 1.5, 73 dp gives 109.5 + 0.5, so 110.
		return (int)(dp * dm.density + 0.5f);
	}
	
	/**
	 * Takes a rank position as gameKey, finds the game holding that rank, sets that game's icon
	 * and label, and returns the class the slot launches. Some icons also get their own square
	 * size in dp.
	 */
	private Object bindSlot(ImageView imageView, TextView textView, int gameKey)
	{
		int i,j;
		
		j = 0; 
		// find the game shown at this slot, recomputing the ranks if it is missing
		for(i=0; i<3; i++)
		{
			// Linear search for the game whose rank equals gameKey; j stops at 16 when no game has
			// it.
			for(j=0; j<16 && rankOrder[j] != gameKey; j++);
			if( j<16)
				break;
			// Rebuilds the ranks and retries, at most three attempts in all.
			recomputeRanks();
		}
		// Only a successful lookup replaces the rank with the game number; after three failed
		// attempts the rank itself is used as the game number.
		if( i<3)
			gameKey = j;
		switch(gameKey)
		{
		case 0:
			imageView.setImageResource(R.drawable.card24);
			textView.setText(R.string.card24);
			return Card24Activity.class;
		case 1:
			imageView.setImageResource(R.drawable.mine );
			textView.setText(R.string.mine);
			return MinePanel.class;
		case 2:
			imageView.setImageResource(R.drawable.match );
			textView.setText(R.string.match);
			return MatchPanel.class;
		case 3:
			imageView.setImageResource(R.drawable.sokoban );
			imageView.setLayoutParams(new TableRow.LayoutParams(dpToPx(73), dpToPx(73)));
			textView.setText(R.string.sokoban);
			return SokobanList.class;
		case 4:
			imageView.setImageResource(R.drawable.chessend );
			textView.setText(R.string.chess_end);
			return ChessEndList.class;
		case 5:
			imageView.setImageResource(R.drawable.riddle );
			textView.setText(R.string.riddle);
			return RiddleMain.class;
		case 6:
			imageView.setImageResource(R.drawable.puzzle );
			textView.setText(R.string.puzzle);
			return PuzzleList.class;
		case 7:
			imageView.setImageResource(R.drawable.rule );
			textView.setText(R.string.rule);
			return RuleList.class;
		case 8:
			imageView.setImageResource(R.drawable.tangram );
			textView.setText(R.string.tangram);
			return TangramList.class;
		case 9:
			imageView.setImageResource(R.drawable.weiqi );
			textView.setText(R.string.weiqi);
			return WeiQiList.class;
		case 10:
			imageView.setImageResource(R.drawable.dice);
			textView.setText(R.string.dice);
			return DiceActivity.class;
		case 11:
			imageView.setImageResource(R.drawable.interchess);
			imageView.setLayoutParams(new TableRow.LayoutParams(dpToPx(85), dpToPx(85)));
			textView.setText(R.string.interchess);
			return ChessList.class;
		case 12:
			imageView.setImageResource(R.drawable.story);
			imageView.setLayoutParams(new TableRow.LayoutParams(dpToPx(78), dpToPx(78)));
			textView.setText(R.string.story);
			return StoryList.class;
		case 13:
			imageView.setImageResource(R.drawable.sudoku);
			imageView.setLayoutParams(new TableRow.LayoutParams(dpToPx(65), dpToPx(65)));
			textView.setText(R.string.sudoku);
			return SudokuList.class;
		case 14:
			imageView.setImageResource(R.drawable.klotski);
			imageView.setLayoutParams(new TableRow.LayoutParams(dpToPx(65), dpToPx(65)));
			textView.setText(R.string.klotski);
			return KlotskiList.class;
		case 15:
			imageView.setImageResource(R.drawable.detective);
			imageView.setLayoutParams(new TableRow.LayoutParams(dpToPx(70), dpToPx(70)));
			textView.setText(R.string.detective);
			return DetectiveList.class;
		}    	
		// Reached only for a key outside 0 to 15, which falls back to the first game's class.
		return  Card24Activity.class;
	}
	
	/**
	 * Each listed sound file that is missing from the work folder is downloaded under a temporary
	 * name and then renamed into place, so a partial transfer never sits under the final name.
	 * Nothing happens when external storage is not mounted.
	 */
	final void ensureSoundFile()
	{
		String[] soundFileNames={"click.wav"};
		int index;
		String checkFileName, destDir;
		
		String state = Environment.getExternalStorageState();    
        if (Environment.MEDIA_MOUNTED.equals(state))     
        {    
        	destDir = Environment.getExternalStorageDirectory().toString()+
					"/"+getString(R.string.app_directory)+"/work/";
        	for( index = 0;index < soundFileNames.length; index++)
        	{
        		checkFileName = destDir+soundFileNames[index];
        		if( !new File(checkFileName).exists() )
        		{
        			Comm.downloadFile("/intelligencegame/"+soundFileNames[index], "/work/tempfile");
        			// wait until the transfer reports 100 percent
        			while( Comm.getDownloadProgress() <100 )
        			{
        				// Polls every 200 ms, so the calling thread is blocked for the whole
        				// download.
        				try{ Thread.sleep(200); }catch(Exception e){}
        			}
        			File f = new File(Environment.getExternalStorageDirectory().toString()+
        					"/"+getString(R.string.app_directory)+"/work/tempfile");
        			f.renameTo(new File(checkFileName));        			
        		}        		
        	}
        }
	}
	
	/**
	 * Returns the first non-loopback address found, in the order the system enumerates interfaces
	 * and their addresses, which may be an IPv6 address. Returns an empty string when there is
	 * none or when the lookup throws.
	 */
	final String getLocalIpAddress()
	{
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress())
						return inetAddress.getHostAddress().toString();
				}
			}
		} catch (SocketException ex) {
			Log.e("WifiPreference IpAddress", ex.toString());
		}
		return "";
	}
	
	final String getPhoneNumber()
	{
		String value;
		TelephonyManager telephonyManager;
		
		telephonyManager = (TelephonyManager )this.getSystemService(Context.TELEPHONY_SERVICE);
		// TelephonyManager may return null here when the number is unknown.
		value = telephonyManager.getLine1Number();
		return value;
	}
	
	/**
	 * Sends ConfigStore.serverIp to the server as a command packet; nothing is sent while it is
	 * empty.
	 */
	final void sendPlayerName()
	{
		byte cmd[] = new byte[512];
		int index;

		if( !ConfigStore.serverIp.equals("") )
		{
			// command header, then the length-prefixed GB2312 text and five trailing 1 bytes
			cmd[0] = 0 ; cmd[1] = 0;
			cmd[2] = 0x1f; cmd[3] = (byte )0xb1;
	
			byte[] b = null;
			try {
				b = ConfigStore.serverIp.getBytes("GB2312");
			} catch (Exception e) {
				AppLog.log(e.toString());
			}
			// The length fits in a single byte. For example, an 8-byte text gives cmd[4] = 8, and
			// index ends at 5 + 8 + 5 = 18, the count passed to sendCommand.
			cmd[4] = (byte )b.length;
			index = 5;
			for( int i=0; i<b.length; i++)
				cmd[index++] = b[i];
			for( int i=0; i<5; i++)
				cmd[index++] = 1;
			Comm.sendCommand(cmd, index, null);
		}
	}

	View layoutMain;
	private View tableMain;
	public static int statusCode;
	public static String statusText;
	public static boolean sequenceReady;
	/**
	 * Main-thread handler that the runnables below are posted to.
	 */
	final Handler uiHandler = new Handler();  
	final Runnable refreshRunnable = new ClearBackgroundRunnable(this);
	final Runnable installApkRunnable = new InstallApkRunnable(this);
	AbsoluteLayout.LayoutParams layoutParams;
	
	ProgressDialog progressDialog;
	Handler pollHandler = new ProgressHandler(this);
	
	final Runnable layoutRunnable = new ConnectStatusRunnable(this);
	
	final Runnable hideRunnable = new NewsScrollRunnable(this);
	Rect rectBuffer = new Rect();
	/**
	 * Receives delayed message 0 from onCreate and message 1 from onTouch, and is the handler
	 * given to Comm in registerHandler.
	 */
	Handler timerHandler = new MessageHandler(this);
	
	// rank each game by its start sequence value, larger values and lower indexes first
	private void recomputeRanks()
	{
		int i,j;
		// A game's rank counts the games ahead of it, and the strict order makes the ranks a
		// permutation of 0 to 15. With values 3, 7 and 3 for games 0, 1 and 2, and lower values
		// elsewhere, game 1 gets rank 0, game 0 rank 1 and game 2 rank 2, the tie going to the
		// lower index.
		for(i=0; i<16; i++)
		{
			rankOrder[i] = 0;
			for(j=0; j<16; j++)
				if( j != i &&
				(startSequenceConfig[j] > startSequenceConfig[i]||
				startSequenceConfig[j] == startSequenceConfig[i] &&j<i) )
					rankOrder[i]++;
		}
	}
	
	/**
	 * Round 0 binds the nine views to ranks 0 to 8. Round 1 binds seven views to ranks 9 to 15 and
	 * hides the last two; their slotTargets entries are left as they were and cannot be pressed,
	 * because onTouch rejects indexes of 16 and above.
	 */
	private void refreshSlots()
	{
		if( currentRound == 0 )
		{
			slotTargets[0] = bindSlot((ImageView) findViewById(R.id.ImageView1), 
					(TextView)findViewById(R.id.TextView1), 0);
			slotTargets[1] = bindSlot((ImageView) findViewById(R.id.ImageView2),
					(TextView) findViewById(R.id.TextView2), 1);
			slotTargets[2] = bindSlot((ImageView) findViewById(R.id.ImageView3),
					(TextView) findViewById(R.id.TextView3), 2);
			slotTargets[3] = bindSlot((ImageView) findViewById(R.id.ImageView4),
					(TextView) findViewById(R.id.TextView4), 3);
			slotTargets[4] = bindSlot((ImageView) findViewById(R.id.ImageView5),
					(TextView) findViewById(R.id.TextView5), 4);
			slotTargets[5] = bindSlot((ImageView) findViewById(R.id.ImageView6),
					(TextView) findViewById(R.id.TextView6), 5);
			slotTargets[6] = bindSlot((ImageView) findViewById(R.id.ImageView7),
					(TextView) findViewById(R.id.TextView7), 6);
			slotTargets[7] = bindSlot((ImageView) findViewById(R.id.ImageView8),
					(TextView) findViewById(R.id.TextView8), 7);
			slotTargets[8] = bindSlot((ImageView) findViewById(R.id.ImageView9),
					(TextView) findViewById(R.id.TextView9), 8);
		}else
		{
			slotTargets[0] = bindSlot((ImageView) findViewById(R.id.ImageView1),
					(TextView) findViewById(R.id.TextView1), 9);
			slotTargets[1] = bindSlot((ImageView) findViewById(R.id.ImageView2),
					(TextView) findViewById(R.id.TextView2), 10);
			slotTargets[2] = bindSlot((ImageView) findViewById(R.id.ImageView3),
					(TextView) findViewById(R.id.TextView3), 11);
			slotTargets[3] = bindSlot((ImageView) findViewById(R.id.ImageView4),
					(TextView) findViewById(R.id.TextView4), 12);
			slotTargets[4] = bindSlot((ImageView) findViewById(R.id.ImageView5),
					(TextView) findViewById(R.id.TextView5), 13);
			slotTargets[5] = bindSlot((ImageView) findViewById(R.id.ImageView6),
					(TextView) findViewById(R.id.TextView6), 14);
			slotTargets[6] = bindSlot((ImageView) findViewById(R.id.ImageView7),
					(TextView) findViewById(R.id.TextView7), 15);
			findViewById(R.id.ImageView8).setVisibility(View.INVISIBLE);
			findViewById(R.id.TextView8).setVisibility(View.INVISIBLE);
			findViewById(R.id.ImageView9).setVisibility(View.INVISIBLE);
			findViewById(R.id.TextView9).setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Runs on first launch and again on every restart triggered by a swipe; appInitialized picks
	 * the path.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		Rect rect1 = new Rect();
    	getWindow().getDecorView().getWindowVisibleDisplayFrame(rect1);		
		screenWidth = rect1.right - rect1.left;
    	// Loaded once per process because the array is static. It must exist before
    	// recomputeRanks, and the ranks must exist before refreshSlots, hence this order.
    	if( null == startSequenceConfig)
    	{
    		startSequenceConfig = new int[16];
    		Log.i("gamelog", "load startSequenceConfig");
			ScoreSaver.load(this);
    	}
    	rankOrder = new int[16];
    	recomputeRanks();
    	slotTargets = new Object[9];
    	// A fresh start shows round 0; a swipe restart keeps the round it flipped to.
    	if( !appInitialized )
    		currentRound = 0;
    	refreshSlots();
    	layoutMain = findViewById(R.id.layout_main);
    	tableMain = findViewById(R.id.table_main);
    	findViewById(R.id.layout_main2).setOnTouchListener(this);
    	this.registerForContextMenu(layoutMain);
    	// Round indicator: the round_1 image marks the current round, round_0 the other.
    	if( currentRound == 0 )
    	{
    		ImageView imgView= (ImageView)findViewById(R.id.ImageRound0);
    		imgView.setImageResource(R.drawable.round_1); 

    		imgView= (ImageView)findViewById(R.id.ImageRound1);
    		imgView.setImageResource(R.drawable.round_0); 
    	}else
    	{
    		ImageView imgView= (ImageView)findViewById(R.id.ImageRound0);
    		imgView.setImageResource(R.drawable.round_0); 

    		imgView= (ImageView)findViewById(R.id.ImageRound1);
    		imgView.setImageResource(R.drawable.round_1); 
    	}
    	// First launch only: create the app folder with its temp and work subfolders, then point
    	// Comm at external storage.
    	if( !appInitialized )
    	{
	    	String state = Environment.getExternalStorageState();    
	        if (Environment.MEDIA_MOUNTED.equals(state))     
	        {    
	        	File f = new File(Environment.getExternalStorageDirectory().toString()+
	        			"/"+getString(R.string.app_directory));
	        	if( !f.exists() )
	        	{
	        		f.mkdir();
	        		// Records that the app folder did not exist before this run.
	        		directoryCreated = true;
	        	}
	        	f = new File(Environment.getExternalStorageDirectory().toString()+
	        			"/"+getString(R.string.app_directory)+"/temp");
	        	if( !f.exists() )
	        	{
	        		f.mkdir();
	        	}
	        	f = new File(Environment.getExternalStorageDirectory().toString()+
	        			"/"+getString(R.string.app_directory)+"/work");
	        	if( !f.exists() )
	        	{
	        		f.mkdir();
	        	}
	        	commInit(Environment.getExternalStorageDirectory().toString());
	        }else
	        {
	        	commInit("");
	        }
	        AppLog.init(this.getApplication());
	    	ConfigStore.loadConfig(this);
	    	AppLog.log("IntelligenceGame start");
			// Status fields are reset before the update check thread starts.
			statusText = "";
			statusCode = 0;
			sequenceReady = false;
			
	        new UpdateCheckThread(this).start();	    	
	    	appInitialized = true;
			findViewById(R.id.LinearRound).setVisibility(View.VISIBLE);    	
    	}else
    	{
    		// Restart path: refresh the connection flag and post the status layout update. A
    		// watcher thread starts only when Comm is not connected, and message 0 reaches
    		// timerHandler after 500 ms.
    		commConnected = Comm.isConnected();
    		uiHandler.post(layoutRunnable);
    		if( !commConnected )
    			new ConnectionWatchThread(this).start();    			
    		Message message = new Message();
     		message.what = 0;
     		timerHandler.sendMessageDelayed(message, 500);
    	}
    }

	/**
	 * Offers only the move that crosses the round boundary: down from the first round, up from the
	 * second.
	 */
	public void onCreateContextMenu(android.view.ContextMenu menu, View view, android.view.ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		MenuInflater inflater = this.getMenuInflater();
		inflater.inflate(R.menu.startsequenceoption, menu);
		if( currentRound == 0)
			menu.removeItem(R.id.item_move_up);		
		else
			menu.removeItem(R.id.item_move_down);		
	};
	
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(getString(R.string.Update)).setIcon(android.R.drawable.ic_menu_recent_history);
		menu.add(getString(R.string.About)).setIcon(android.R.drawable.ic_menu_info_details);
		return true;
	}
	
	public boolean onContextItemSelected(final MenuItem item) {
		super.onContextItemSelected(item);
		int i, selfIndex, targetIndex;
		switch(item.getItemId())
		{
		// Move up: selfIndex is the game at the pressed rank and targetIndex the game at rank 8,
		// the last in round 0. Giving the pressed game the target's value plus one ranks it ahead
		// of the target, so it lands within ranks 0 to 8 and the target is pushed into round 1.
		case R.id.item_move_up:
			selfIndex = targetIndex = -1;
			for(i=0; i<16; i++)
			{
				if( rankOrder[i] == pressedIndex )
					selfIndex = i;
				if( rankOrder[i] == 8)
					targetIndex = i;
			}
			// Nothing changes when the press missed a slot, because no game holds rank -1.
			if( selfIndex!=-1 && targetIndex!=-1)
			{
				// Skips the increment at Integer.MAX_VALUE so the value does not wrap to a
				// negative number; the ranks are still rebuilt and saved.
				if( startSequenceConfig[targetIndex] < Integer.MAX_VALUE )
				{
					startSequenceConfig[selfIndex] = startSequenceConfig[targetIndex] + 1;
				}
				
				// Ranks come before the slot bindings that read them, then the values are
				// persisted.
				recomputeRanks();
				refreshSlots();
				ScoreSaver.save();
			}
			break;
		// Move down: the pressed game takes the value of the rank 9 game minus one. That game and
		// the other eight games of round 0 all hold larger values, so the pressed game drops to
		// rank 9 or later, into round 1.
		case R.id.item_move_down:
			selfIndex = targetIndex = -1;
			for(i=0; i<16; i++)
			{
				if( rankOrder[i] == pressedIndex )
					selfIndex = i;
				if( rankOrder[i] == 9)
					targetIndex = i;
			}
			if( selfIndex!=-1 && targetIndex!=-1)
			{
				startSequenceConfig[selfIndex] = startSequenceConfig[targetIndex] - 1;
				
				recomputeRanks();
				refreshSlots();
				ScoreSaver.save();
			}
			break;
		}
		return true;
	}
	
	public void onContextMenuClosed(android.view.Menu menu) {
		// Removes the press highlight set in onTouch.
		pressedView.setBackgroundColor(0);
	};
	
	/**
	 * Teardown runs only while appInitialized is false; a swipe restart leaves it true, so Comm
	 * and the log stay open across the restart.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("gamelog", "MainActivity destroy");
		touchEnabled = false;
		// Drops any pending hideRunnable so it does not run after the activity is gone.
		uiHandler.removeCallbacks(hideRunnable);
		if( !appInitialized )
		{
			commTerm();
			AppLog.log("commTerm ok");		
			AppLog.close();
			if( sequenceReady )
				uiHandler.post(installApkRunnable);
			Comm.setCallback(null);
		}		
	}
	
	/**
	 * Items have no ids, so they are matched by title; the slide transition is applied for any
	 * item.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		if( item.getTitle().equals(getString(R.string.About)))
			startActivity(new Intent(this, ConnectUs.class));
		else if( item.getTitle().equals(getString(R.string.Update)))
			startActivity(new Intent(this, DownSoft.class));
		overridePendingTransition(R.anim.push_left_in,  R.anim.push_left_out);
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Builds an alert with OK and Cancel buttons; what each button does is left to the two
	 * listener classes.
	 */
	public void showExitConfirm(final Context context)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(getString(R.string.ReallyQuitIntelligenceGame));
		String sTitle = getString(R.string.prompt);
		builder.setTitle(sTitle);
		builder.setIcon(android.R.drawable.ic_dialog_alert);

		builder.setPositiveButton(getString(R.string.OK), new ConfirmClickListener(this));
		builder.setNegativeButton(getString(R.string.Cancel), new DismissClickListener(this));
		builder.create().show();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a key press opens the dialog, so holding the key does not stack
		// dialogs; false is returned in every case.
		if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) 
				&& event.getRepeatCount() == 0) {
			showExitConfirm(this);
		}
		return false;
	}
	
	/**
	 * Returns true for handled events so the view keeps receiving the MOVE and UP events of the
	 * same gesture.
	 */
	public boolean onTouch(View view, MotionEvent event) {
		if( !touchEnabled )
			return true;
		if( event.getAction() == MotionEvent.ACTION_DOWN )
		{
			touchStartX = event.getX();
			pressedView = null;
			pressedIndex = -1;
			pressActive = false;
			// This local LinearMain reference shadows the layoutMain field; only its top is used
			// for the row offsets.
			LinearLayout layoutMain = (LinearLayout) findViewById(R.id.LinearMain);
			// Rows start at about zero, one and two thirds of tableMain's height below
			// LinearMain's top, and each is as tall as ImageRow2. With a height of 300, sepHeight
			// is 100, and the rows start at offsets 0, 100 and 200.
			float sepHeight = tableMain.getHeight() / 3;
			float height = findViewById(R.id.ImageRow2).getHeight();
		
			// Columns are thirds of tableMain's width. The index check rejects slots past the
			// sixteenth game, so in round 1 the hidden views 8 and 9 cannot be pressed.
			if( event.getX() >= tableMain.getLeft() && event.getX()<tableMain.getLeft()+tableMain.getWidth() / 3 &&
					event.getY() >= layoutMain.getTop() + (tableMain.getHeight() - sepHeight*3) / 2 && 
					event.getY() < layoutMain.getTop() +(tableMain.getHeight()-sepHeight*3)/2 + height &&
					currentRound * 9 + 0   < 16)
			{
					pressedView = findViewById(R.id.ImageView1);
					pressedIndex = currentRound * 9 +0;
			}else if( event.getX() >= tableMain.getLeft()+tableMain.getWidth() / 3 && 
							event.getX()< tableMain.getLeft()+tableMain.getWidth()*2/ 3 &&
					event.getY() >= layoutMain.getTop() + (tableMain.getHeight() - sepHeight*3)/2 && 
					event.getY() < layoutMain.getTop() + (tableMain.getHeight() - sepHeight*3)/2+height &&
					currentRound * 9 + 1    < 16)
			{
					pressedView = findViewById(R.id.ImageView2);
					pressedIndex = currentRound * 9 + 1;
			}else if( event.getX() >= tableMain.getLeft()+ tableMain.getWidth()*2 / 3 && 
					event.getX() < tableMain.getLeft()+tableMain.getWidth() &&
					event.getY() >= layoutMain.getTop() + (tableMain.getHeight() - sepHeight*3)/2 && 
					event.getY() < layoutMain.getTop() + (tableMain.getHeight() - sepHeight*3)/2+height &&
					currentRound * 9 + 2    < 16)
			{
				pressedView = findViewById(R.id.ImageView3);
				pressedIndex = currentRound * 9 + 2;
			}else if( event.getX() >= tableMain.getLeft() && 
					event.getX() < tableMain.getLeft()+tableMain.getWidth() / 3 &&
					event.getY() >= layoutMain.getTop() +(tableMain.getHeight()-sepHeight)/2 && 
					event.getY() < layoutMain.getTop() + (tableMain.getHeight() - sepHeight)/2 + height &&
					currentRound * 9 + 3   < 16)
			{
				pressedView = findViewById(R.id.ImageView4);
				pressedIndex = currentRound * 9 + 3;
			}else if( event.getX() >= tableMain.getLeft() + tableMain.getWidth()/3 && 
							event.getX() < tableMain.getLeft() + tableMain.getWidth()*2/ 3 &&
					event.getY() >= layoutMain.getTop() +(tableMain.getHeight()-sepHeight)/2 && 
					event.getY() < layoutMain.getTop() + (tableMain.getHeight() - sepHeight)/2 + height &&
					currentRound * 9 + 4   < 16)
			{
					pressedView = findViewById(R.id.ImageView5);
					pressedIndex = currentRound * 9 + 4;
			}else if( event.getX() >= tableMain.getLeft() + tableMain.getWidth()*2 / 3 && 
							event.getX() < tableMain.getLeft() + tableMain.getWidth() &&
					event.getY() >= layoutMain.getTop() + (tableMain.getHeight()-sepHeight)/2 && 
					event.getY() < layoutMain.getTop() + (tableMain.getHeight()-sepHeight)/2+height &&
					currentRound * 9 + 5    < 16)
			{
					pressedView = findViewById(R.id.ImageView6);
					pressedIndex = currentRound * 9 + 5;
			}else if( event.getX() >= tableMain.getLeft() && 
					event.getX() < tableMain.getLeft() + tableMain.getWidth() / 3&&
					event.getY() >= layoutMain.getTop() + (sepHeight + tableMain.getHeight())/2 && 
					event.getY() < layoutMain.getTop() +(sepHeight + tableMain.getHeight())/2 + height && 
					currentRound * 9 + 6 < 16)
			{
					pressedView = findViewById(R.id.ImageView7);
					pressedIndex = currentRound * 9 + 6;
			}else if( event.getX() >= tableMain.getLeft()+ tableMain.getWidth()/ 3 && 
							event.getX() < tableMain.getLeft() + tableMain.getWidth() *2/3 &&
					event.getY() >= layoutMain.getTop() + (sepHeight + tableMain.getHeight())/2 && 
					event.getY() < layoutMain.getTop() +(sepHeight + tableMain.getHeight())/2 + height
							&& currentRound * 9 + 7 < 16){
					pressedView = findViewById(R.id.ImageView8);
					pressedIndex = currentRound * 9 + 7;
			}else if( event.getX() >= tableMain.getLeft() + tableMain.getWidth()*2/3&&
							event.getX() < tableMain.getLeft() + tableMain.getWidth() &&
					event.getY() >= layoutMain.getTop() + (sepHeight + tableMain.getHeight())/2 && 
					event.getY() <layoutMain.getTop() + (sepHeight + tableMain.getHeight())/2 + height &&
					currentRound * 9 + 8   < 16)
			{
					pressedView = findViewById(R.id.ImageView9);
					pressedIndex = currentRound * 9 + 8;
			}
			// A hit highlights the slot and schedules message 1 on timerHandler after 800 ms.
			if( pressedIndex!=-1)
			{
				pressedView.setBackgroundColor(Color.rgb(1, 98, 122));
				pressActive = true;
				Message message = new Message();
         		message.what = 1;
         		timerHandler.sendMessageDelayed(message, 800);
			}
			
		}else if( event.getAction() == MotionEvent.ACTION_UP ||
				event.getAction() == MotionEvent.ACTION_MOVE )
		{
			// a horizontal swipe of a tenth of the screen switches to the other round
			if( event.getX() - touchStartX <=-screenWidth / 10.0F )
			{
				// Left swipe: with a 480-pixel width the threshold is 48 pixels. The round is
				// flipped in the static field, and the activity finishes and restarts itself,
				// which rebuilds the grid for the other round; touches stay disabled in the
				// meantime.
				touchEnabled = false;
				currentRound = 1 - currentRound;
    			if( pressedView!=null)
    				pressedView.setBackgroundColor(0);
    			((TextView)findViewById(R.id.leftText)).setText("");
    			((TextView)findViewById(R.id.rightText)).setText("");
    			findViewById(R.id.LinearRound).setVisibility(View.INVISIBLE);
				finish();
				startActivity(new Intent(this, MainActivity.class));
				overridePendingTransition(R.anim.push_left_in_main, R.anim.push_left_out_main);		
				return false;
			}
			// Right swipe mirrors the left one, with the opposite slide animation.
			if( event.getX() - touchStartX >= screenWidth / 10.0F)
			{
				touchEnabled = false;
				currentRound = 1 - currentRound;
    			if( pressedView!=null)
    				pressedView.setBackgroundColor(0);
    			((TextView)findViewById(R.id.leftText)).setText("");
    			((TextView)findViewById(R.id.rightText)).setText("");
    			findViewById(R.id.LinearRound).setVisibility(View.INVISIBLE);
    			finish();
				startActivity(new Intent(this, MainActivity.class));
				overridePendingTransition(R.anim.push_right_in_main, R.anim.push_right_out_main);
				return false;
			}
		}
		if( event.getAction() == MotionEvent.ACTION_UP)
		{
			// A release that was not a swipe launches the class bound to the slot and starts a
			// ScoreUpdateThread for that rank. pressedIndex % 9 gives the view position: in round
			// 1, view 3 has index 11 and uses slotTargets[2].
			if( pressActive)
			{
				pressActive = false;
				startActivity(new Intent( this, (Class<?>)slotTargets[pressedIndex % 9]));
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				new ScoreUpdateThread(this, pressedIndex).start();
			}
		}
		return true;
	}

	/**
	 * Ignores debugState, gives Comm the timerHandler and returns Comm's result.
	 */
	@Override
	public int registerHandler(int debugState) {
		return Comm.registerHandler(timerHandler);
	}
	
}
