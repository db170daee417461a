/*
 * Runs one Sudoku game screen: onCreate works out which puzzle to open from the intent extras or a
 * saved-game file, shows a progress dialog through progressHandler and starts several worker
 * threads, while onTouch drives play. The board lives in the cells array, indexed row*9+column
 * over 81 entries. The given puzzle, its answer and the show-answer snapshot are comma-separated
 * strings parsed by position. The TreeNode chain linked by prev and next is walked by undo and the
 * forward key. checkConflict marks clashing cells and posts a delayed WRONG_CHANGE message to
 * wrongHandler, and solved puzzles are recorded as single bits in SudokuList's two record files.
 */
package com.quavoza.intelligencegame.sudoku;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobads.InterstitialAd;
import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.CommCallback;
import com.quavoza.intelligencegame.ConnectUs;
import com.quavoza.intelligencegame.R;
import com.quavoza.intelligencegame.DownSoft;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class Sudoku extends Activity 
implements View.OnTouchListener, CommCallback{
    @Override
	public int registerHandler(int bid) {
		// Ignores bid and always registers wrongHandler with Comm, returning Comm's result.
		return Comm.registerHandler(wrongHandler);
	}
	
	/**
	 * Starts as the intent's itemno extra and may be replaced from the save file; it also selects
	 * the bit set in the record files.
	 */
	int puzzleIndex;
    int puzzleTotal;
    int hintCount;
	AbsoluteLayout mainLayout;
    /**
     * Non-null only while resuming from a save file; saveReader stays open past onCreate and is
     * closed in onDestroy.
     */
    File saveFile;
    BufferedReader saveReader;
	TimeView timeView;
	/**
	 * Four keys indexed 0 back, 1 forward, 2 sign and 3 timer; onTouch dispatches on that index.
	 */
	KeyView[] keys;
	TextView difficultyText, resultText;
	private final int KEY_COUNT = 4;
	NumberPiece[] cells;
	/**
	 * Nine pop-up pad cells laid out as a 3x3 grid beside the focused cell; the visibility of
	 * entry 0 stands for the whole pad.
	 */
	NumberPiece[] candidateCells;
	
	/**
	 * 正确答案
	 */
	String puzzleAnswers;
	
	/**
	 * 谜题
	 */
	String puzzleValues;
	
	/**
	 * 查看答案前保存的棋盘状态，隐藏答案时恢复
	 */
	private String originalBoard;
	
	/**
	 * 焦点
	 * 记录了用户当前选中（及活动）的数字
	 */
	int focusIndex;
	
	/**
	 * Position 0-8 of the pad cell last tapped in onTouch, set just before message 0 is posted to
	 * wrongHandler; focusIndex above uses -1 for no selected cell.
	 */
	int focusPadIndex;
	int pendingIndex;
	/**
	 * Side of a pad cell in pixels; pad cells are placed cellSize-2 apart, so neighbours overlap
	 * by two pixels.
	 */
	int cellSize;
	
	int errorCount;
	
	/**
	 * 撤销栈栈顶
	 */
	TreeNode undoNode;
	
	/**
	 * 重做栈栈顶
	 */
	private TreeNode redoNode;
	
	/**
	 * 是否错误过，用于拦截错误状态下的一系列操作
	 */
	boolean mistakeMade;
	
	/**
	 * 是否已解出
	 */
	boolean solved;
	
	boolean loaded;
    int spareIndex;
    
    /**
     * 显示答案时为true
     */
    boolean answerShown;
	ProgressDialog progressDialog;
	AlertDialog quitDialog;
	boolean running;
	
	/**
	 * Set only when onPause actually paused the clock, so onResume resumes only a clock it paused
	 * itself.
	 */
	private boolean paused;
	/**
	 * When true, onPause leaves the clock running.
	 */
	boolean suppressPause;
	/**
	 * Created at construction, so it posts to the thread that built the activity.
	 */
	final Handler uiHandler=new Handler();
	final Runnable hintRunnable=new BoardLayoutRunnable(this);
	
	/**
	 * Both handlers are created here rather than in onCreate, binding them to the constructing
	 * thread's looper before registerHandler can hand wrongHandler to Comm.
	 */
	public Sudoku(){
		paused=false;
		suppressPause=false;
		wrongHandler=new GameHandler(this);
		progressHandler=new ProgressHandler(this);
	}
	
	/**
	 * 撤销
	 */
    final void undo(){
    	// An empty undo chain means nothing to undo; the forward key then falls back to redoNode.
    	if (undoNode==null) return;        
        // Focus moves to the node's start cell so the restored value shows where it changes; the
        // old focus is cleared only when it is a different cell.
        if (focusIndex!=-1&&focusIndex!=undoNode.start)
            cells[focusIndex].setFocus(false);
        if (focusIndex!=undoNode.start){
            focusIndex=undoNode.start;
            cells[focusIndex].setFocus(true);
        }        
        // Restores the node's end value into its start cell, then empties every cell listed in
        // values.
        cells[focusIndex].setNum(undoNode.end, false);
        if (undoNode.values!=null){
        	for (int i=0;i<undoNode.values.length;i++){
        		cells[undoNode.values[i]].setNum(0, false);
        	}
        }
        // Undoing the first node keeps it in redoNode, because once undoNode is null the forward
        // key has no next link to follow; for any other node, forward uses undoNode.next instead.
        if (undoNode.prev==null)
            redoNode=undoNode;
        else redoNode=null;
        undoNode=undoNode.prev;
    }
	
	/**
	 * 检查冲突
	 * @param a    格子下标
	 * @return 没有冲突时为true
	 */
    final boolean checkConflict(int a){
        boolean d=true;
        // A value outside 1-9, including 0 for an empty cell, is wrong by itself; arg2 is -1 since
        // there is no partner cell, and mistakeMade is not set on this path.
        if (cells[a].getNum()<1||cells[a].getNum()>9){
            cells[a].setWrong(true);
            Message msg=new Message();
            msg.what=GS.WRONG_CHANGE;
            msg.arg1=a;
            msg.arg2=-1;
            wrongHandler.sendMessageDelayed(msg, GS.ERROR_DURATION);
            return false;
        }
        // Checks the box, then the row, then the column, stopping at the first clash, so at most
        // one pair is marked and one message is sent.
        for (int i=0;i<81;i++){
            if (i==a) continue;
            // Same box when both column/3 and row/3 match; e.g. a=40 (row 4, column 4) shares box
            // (1,1) with cells 30-32, 39-41 and 48-50.
            if (i%9/3==a%9/3&&i/9/3==a/9/3){
                if (cells[i].getNum()==cells[a].getNum()){
                    d=false;
                    cells[i].setWrong(true);
                    cells[a].setWrong(true);
                    mistakeMade=true;
                    // The WRONG_CHANGE message carries both indices and reaches wrongHandler after
                    // ERROR_DURATION, 800 ms.
                    Message msg=new Message();
                    msg.what=GS.WRONG_CHANGE;
                    msg.arg1=i;
                    msg.arg2=a;
                    wrongHandler.sendMessageDelayed(msg, GS.ERROR_DURATION);
                    break;
                }
            }
        }
        // Returning here skips the row and column checks once the box has a clash.
        if (!d) return d;
        for (int i=0;i<81;i++){
            if (i==a) continue;
            // i/9==a/9 selects the same row.
            if (i/9==a/9){
                if (cells[i].getNum()==cells[a].getNum()){
                    d=false;
                    cells[i].setWrong(true);
                    cells[a].setWrong(true);
                    mistakeMade=true;
                    Message msg=new Message();
                    msg.what=GS.WRONG_CHANGE;
                    msg.arg1=i;
                    msg.arg2=a;
                    wrongHandler.sendMessageDelayed(msg, GS.ERROR_DURATION);
                    break;
                }
            }
        }
        if (!d) return d;
        for (int i=0;i<81;i++){
            if (i==a) continue;
            // i%9==a%9 selects the same column.
            if (i%9==a%9){
                if (cells[i].getNum()==cells[a].getNum()){
                    d=false;
                    cells[i].setWrong(true);
                    cells[a].setWrong(true);
                    mistakeMade=true;
                    Message msg=new Message();
                    msg.what=GS.WRONG_CHANGE;
                    msg.arg1=i;
                    msg.arg2=a;
                    wrongHandler.sendMessageDelayed(msg, GS.ERROR_DURATION);
                    break;
                }
            }
        }
        return d;
    }
	
	/**
	 * 显示答案
	 */
	final void showAnswer(){
		// Snapshots every cell as "n," so hideAnswer can restore the board, including the player's
		// own entries.
		originalBoard="";
		for (int i=0;i<81;i++)
			originalBoard+=cells[i].getNum()+",";
		int cursor=0;
	    for (int i=0;i<81;i++){
	    	int index=puzzleValues.indexOf(",", cursor);
	    	// A missing comma empties the cell and leaves cursor unchanged.
	    	if (index<0){
	    		cells[i].setNum(0, false);
	    	}
	    	else {
	    		int v=Integer.parseInt(puzzleValues.substring(cursor,index));
				if (v!=0)
					cells[i].setNum(v, false);
	    		else {
	    			// Blank cells read the answer at the same cursor and index, which assumes
	    			// puzzleAnswers has its commas at the same offsets as puzzleValues, e.g. both
	    			// written as single digits.
	    			v=Integer.parseInt(puzzleAnswers.substring(cursor,index));
	    			// Answer-filled cells pass true where givens pass false.
	    			cells[i].setNum(v, true);
	    		}
	    	}
	    	if (index>=0)
	    		cursor=index+1;
	    }
		Button b=(Button) findViewById(R.id.button_answer);
		b.setText("隐藏答案");
		answerShown=true;
	}
	
	/**
	 * 隐藏答案
	 */
	final void hideAnswer(){
		// Parses the snapshot written by showAnswer, so showAnswer must have run first; its 81
		// trailing commas keep index non-negative, and every cell is restored with false.
		int cursor=0;
		for (int i=0;i<81;i++){
	    	int index=originalBoard.indexOf(",", cursor);
	    	if (index<0)
	    		cells[i].setNum(0, false);
	    	else {
	    		int v=Integer.parseInt(originalBoard.substring(cursor,index));
				cells[i].setNum(v, false);
	    	}
	    	cursor=index+1;	    	
	    }
		Button b=(Button) findViewById(R.id.button_answer);
		b.setText("答案");
		answerShown=false;
	}
	
	/**
	 * 在记录文件A中标记当前题目
	 */
	final void markSolvedInListA(){
		if (SudokuList.readRecordFile!=null){
	        try{
		        // One bit per puzzle: byte puzzleIndex/8, bit puzzleIndex%8; e.g. puzzle 13 sets
		        // bit 5 (0x20) of byte 1.
		        SudokuList.readRecordFile.seek(puzzleIndex/8);
		        byte d=SudokuList.readRecordFile.readByte();		        
		        d=(byte) (d|(1<<(puzzleIndex%8)));
		        // readByte moved the file pointer on, so it seeks back before writing the OR-ed
		        // byte in place.
		        SudokuList.readRecordFile.seek(puzzleIndex/8);
		        SudokuList.readRecordFile.writeByte(d);
	        } catch (Exception e){
	        	AppLog.log(e.toString());
	        }
	    }
	}
	
	/**
	 * 在记录文件B中标记当前题目
	 */
	final void markSolvedInListB(){
		// Same bit layout as markSolvedInListA, written to seeAnswerFile.
		if (SudokuList.seeAnswerFile!=null){
	        try{
		        SudokuList.seeAnswerFile.seek(puzzleIndex/8);
		        byte d=SudokuList.seeAnswerFile.readByte();		        
		        d=(byte) (d|(1<<(puzzleIndex%8)));
		        SudokuList.seeAnswerFile.seek(puzzleIndex/8);
		        SudokuList.seeAnswerFile.writeByte(d);
	        } catch (Exception e){
	        	AppLog.log(e.toString());
	        }
	    }
	}

	final Handler wrongHandler;
    final Handler progressHandler;
	
	/**
	 * 重置棋盘
	 */
	void resetBoard(){
		if (resultText.getVisibility()==View.VISIBLE)
			resultText.setVisibility(View.INVISIBLE);
		// Reloads the givens from puzzleValues; a missing comma empties the cell and leaves cursor
		// unchanged.
		int cursor=0;
		for (int i=0;i<81;i++){
			int index=puzzleValues.indexOf(",", cursor);
			int v;
			if (index<0)
				v=0;
			else
				v=Integer.parseInt(puzzleValues.substring(cursor,index));
			cells[i].setNum(v, false);
			if (index>=0)
				cursor=index+1;
		}
		// Clearing both move chains makes the back and forward keys report the start and the end.
		undoNode=null;
	    redoNode=null;
	    mistakeMade=false;
	    solved=false;
	    answerShown=false;
	    if (timeView.running) timeView.reset();
	    else timeView.start2(); // the clock stopped when the puzzle was solved
	}
	
	/**
	 * WRONG_CHANGE is the message code for conflict marks; ERROR_DURATION is the 800 ms delay
	 * before that message is delivered.
	 */
	interface GS{
		static final int WRONG_CHANGE=1;
		static final int ERROR_DURATION=800;
	}
	
	/**
	 * OK goes to ExitListener and Cancel to DismissListener, both holding this activity.
	 */
	public void confirmQuit(Context c){
		AlertDialog.Builder builder=new AlertDialog.Builder(c);
    	builder.setMessage(this.getString(R.string.ReallyQuit));
    	builder.setTitle(this.getString(R.string.prompt));
    	builder.setIcon(android.R.drawable.ic_dialog_alert);

   		builder.setPositiveButton(this.getString(R.string.OK), new ExitListener(this));
    	builder.setNegativeButton(this.getString(R.string.Cancel), new DismissListener(this));
    	AlertDialog ad=builder.create();
    	ad.show();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView and setFeatureInt after it, or the
		// custom title bar cannot be installed.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.sudoku);
	    getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
	    // Keeps the screen on while the puzzle is open.
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
	    		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    ((TextView) findViewById(R.id.leftText)).setText(this.getString(R.string.sudoku));
		Intent intent=getIntent();
	    // With both extras absent they default to 0 and compare equal, which takes the saved-game
	    // branch below.
	    puzzleIndex=intent.getIntExtra("itemno", 0);
	    puzzleTotal=intent.getIntExtra("itemsum", 0);
	    
	    mainLayout=(AbsoluteLayout) findViewById(R.id.layout_main);
	    mainLayout.setOnTouchListener(this);
	    
        difficultyText=(TextView) findViewById(R.id.text_difficulty);
        resultText=(TextView) findViewById(R.id.text_result);
        keys=new KeyView[KEY_COUNT];
        keys[0]=(KeyView) findViewById(R.id.kv_back);
        keys[1]=(KeyView) findViewById(R.id.kv_forward);
        keys[2]=(KeyView) findViewById(R.id.kv_sign);
        keys[3]=(KeyView) findViewById(R.id.kv_time);
        timeView=(TimeView) findViewById(R.id.tv);
                
        // One controller handles all six buttons.
        GameController gc=new GameController(this);
	    findViewById(R.id.button_renew).setOnClickListener(gc);
	    findViewById(R.id.button_pause).setOnClickListener(gc);
	    findViewById(R.id.button_answer).setOnClickListener(gc);
	    findViewById(R.id.button_prev).setOnClickListener(gc);
	    findViewById(R.id.button_next).setOnClickListener(gc);
	    findViewById(R.id.button_score_list).setOnClickListener(gc);
		running=true;
	    
		focusIndex=-1;
	    undoNode=null;
	    redoNode=null;
	    mistakeMade=false;
	    solved=false;
	    answerShown=false;
	    
	    // Registers this activity with Comm; onDestroy clears it again.
	    Comm.setCallback(this);
	    
	    // itemno equal to itemsum means resume from the save file, kept on external storage when
	    // it is mounted and in app-private storage otherwise.
	    if (puzzleIndex==puzzleTotal){
		    if (Environment.MEDIA_MOUNTED.equals(
		    		Environment.getExternalStorageState()))
		    	saveFile=new File(Environment.getExternalStorageDirectory()
		    			.toString()+"/"+this.getString(R.string.app_directory)+"/work/sudokusave.txt");
		    else saveFile=new File(getFilesDir().getAbsolutePath()+"/sudokusave.txt");
	        if (saveFile.exists()){
	            try{
	                FileInputStream a;
	                a=new FileInputStream(this.saveFile);
	                this.saveReader=new BufferedReader(new InputStreamReader(a));
	                // The first line is the puzzle index; the reader is kept in saveReader and
	                // closed in onDestroy.
	                puzzleIndex=Integer.valueOf(this.saveReader.readLine());
	            }
	            catch (Exception e){
	            	Log.i("Sudoku",e.toString());
	            	if (this.saveReader!=null){
	            		try{
	            			this.saveReader.close();
	            		} catch (Exception e2){
	            			Log.i("Sudoku",e2.toString());
	            		}
	            	}
	            	saveFile.delete();
	            }
	        }
	        else {
	        	// With no save file the game starts at puzzle 0 and saveFile stays null.
	        	puzzleIndex=0;
	        	saveFile=null;
	        }
	    }    
	    else saveFile=null;
	    loaded=true;
	    progressDialog=new ProgressDialog(this);
	    // The progress text travels to progressHandler in a Bundle under the key message.
	    Message msg=progressHandler.obtainMessage();
	    Bundle d=new Bundle();
	    d.putString("message", this.getString(R.string.getting_sudoku));
	    msg.setData(d);
	    progressHandler.sendMessage(msg);
	   	new SudokuStartThread(this).start();
	   	// adDelay is 1200 plus 40 times a whole number from 0 to 59, so it ranges from 1200 to
	   	// 3560.
	   	adDelay=1200+((int)(Math.random()*60))*40;
	    interstitialAd=new InterstitialAd(this);
	    interstitialAd.setListener(new InterstitialListener(this));
	    interstitialAd.loadAd();
	    new PromptTimerThread(this).start();	    	    
	    new LoadLastTimeThread(this).start();
		Comm.setGameId(16);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
        super.onCreateOptionsMenu(menu);
        // Items carry no ids; onOptionsItemSelected matches them by title text.
        menu.add(this.getString(R.string.Update))
    	.setIcon(android.R.drawable.ic_menu_recent_history);
        menu.add(this.getString(R.string.About))
    	.setIcon(android.R.drawable.ic_menu_info_details);
        return true;
    }
	
	@Override
	public synchronized void onDestroy(){
		super.onDestroy();
		Comm.setCallback(null);
		if (progressDialog!=null)
			progressDialog.dismiss();
		running=false;
		timeView.stop();
		if (saveReader!=null){
			try{
				saveReader.close();
			} catch (Exception e){
				Log.i("Sudoku",e.toString());
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Only the first event of a held key (repeat count 0) opens the dialog, so holding the key
		// does not stack dialogs; false is returned either way.
		if ((keyCode==KeyEvent.KEYCODE_BACK
				||keyCode==KeyEvent.KEYCODE_HOME)
				&&event.getRepeatCount()==0){
			confirmQuit(this);
			return false;
	    }
	    else return false;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		if (item.getTitle().equals(getString(R.string.About))){
    		Intent intent=new Intent();
    		intent.setClass(Sudoku.this, ConnectUs.class);
    		startActivity(intent);
    	}
		else if (item.getTitle().equals(getString(R.string.Update))){
    		Intent intent=new Intent();
    		intent.setClass(Sudoku.this, DownSoft.class);
    		startActivity(intent);
    	}
    	// The slide transition is applied even when neither title matched.
    	this.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
    	return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause(){
	    super.onPause();
	    // suppressPause lets the activity be left without pausing the clock; paused records that
	    // this call did pause it.
	    if (!this.suppressPause&&timeView.running){	
		    timeView.pause();
		    Toast.makeText(this, "游戏暂停", Toast.LENGTH_SHORT)
			.show();
			paused=true;
	    }
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		if (paused&&timeView.running){		    
		    timeView.resume();
		    Toast.makeText(this, "游戏继续", Toast.LENGTH_SHORT)
			.show();
			paused=false;
		}
	}
	
	InterstitialAd interstitialAd;
	int adDelay;

	@Override
	public boolean onTouch(View v, MotionEvent event){
	// On release, every key's pressed look is cleared and the key under the finger, found by
	// half-open bounds tests, is acted on.
	if (event.getAction()==MotionEvent.ACTION_UP){
			for (int i=0;i<KEY_COUNT;i++){
				if (keys[i].isKeyPressed())
					keys[i].setPress(false);
			}			
			int focusKeyIndex=0;
			while (focusKeyIndex<KEY_COUNT){
				if (event.getX()>=keys[focusKeyIndex].getLeft()&&
						event.getX()<(keys[focusKeyIndex].getLeft()+
								keys[focusKeyIndex].getWidth())&&
								event.getY()>=keys[focusKeyIndex].getTop()&&
								event.getY()<(keys[focusKeyIndex].getTop()+
										keys[focusKeyIndex].getHeight()))
					break;
				focusKeyIndex++;
			}
			if (focusKeyIndex<KEY_COUNT){
				switch (focusKeyIndex){
					case 0:{
						if (resultText.getVisibility()==View.VISIBLE)
							resultText.setVisibility(View.INVISIBLE);
						// After a conflict, undo is blocked until mistakeMade is cleared.
						if (mistakeMade) return false;
						if (undoNode!=null){
							// Hides the candidate pad first so it does not stay beside a cell
							// whose value undo changes.
							if (candidateCells[0].getVisibility()==View.VISIBLE)
								for (int i=0;i<9;i++)
									candidateCells[i].setVisibility(View.INVISIBLE);
							undo();
							return false;
						}
						else
				            Toast.makeText(this, "已经到最开始了!", Toast.LENGTH_SHORT)
				    		.show();
						break;
					}					
					case 1:{
						// Both ends empty means no recorded node; with undoNode set the chain must
						// have a next node, and with it null the first node kept in redoNode is
						// replayed.
						if (undoNode==null&&redoNode==null){
				            Toast.makeText(this, "已经到最后面了！", Toast.LENGTH_SHORT)
				    		.show();
							return false;
						}
					    if (undoNode!=null){
					        if (undoNode.next==null){
					            Toast.makeText(this, "已经到最后面了！", Toast.LENGTH_SHORT)
					    		.show();
					            return false;
					        }
					        undoNode=undoNode.next;
					    }
					    else undoNode=redoNode;
			        	// Replays the node by putting count into its start cell.
			        	int x=undoNode.start,y=undoNode.count;
			        	cells[x].setNum(y,false);
			        	// 反复填入行、列、宫中唯一剩下的空格，直到没有变化
			        	boolean changed=true;
			        	while (changed){
				        	changed=false;
				        	// Units 0-8 are rows, 9-17 columns (column i2-9) and 18-26 boxes, box
				        	// i2-18 lying at box row (i2-18)/3 and box column (i2-18)%3.
				        	for (int i2=0;i2<27;i2++){
					        	int sum=0;
					        	int gridStart=0;
					        	for (int i3=0;i3<81;i3++){						        			
						        	if (i2<9){
						        		if (i3/9==i2);
						        		else continue;
					        		} 
					        		else
					        		if (i2<18){
						        		if (i3%9==(i2-9));
						        		else continue;
						        	}
					        		else
					        		if ((i3%9/3)==((i2-18)%3)&&(i3/9/3)==((i2-18)/3));
					        		else continue;
						        	// gridStart counts empty cells and stops at two, since only a
						        	// unit with exactly one blank is filled; sum totals the filled
						        	// ones.
						        	if (cells[i3].getNum()==0){
							        	gridStart++;
							        	x=i3;
							        	if (gridStart>=2)
								        	break;
						        	}
						        	else sum+=cells[i3].getNum();
					        	}
					        	// The missing value is 45 minus the sum, e.g. a row summing 38
					        	// gets 7; if the filled cells already sum to 45, the blank gets
					        	// -1, which checkConflict treats as out of range.
					        	if (gridStart==1){
					        		// Each pass that sets changed fills at least one blank, so the
					        		// loop ends once no unit has exactly one left.
					        		changed=true;
					        		if (sum!=45)
					        			cells[x].setNum(45-sum,false);
					            	else cells[x].setNum(-1,false);
					        	}
				        	}
			        	}
						break;
					}					
					case 2:{
						// The sign toggles only on a selected cell that is not fixed.
						if (focusIndex>=0){
							if (!cells[focusIndex].isFixed()){
								cells[focusIndex].setSign(
										cells[focusIndex]
												.isSigned()?false:true);
							}
						}
						break;
					}
					case 3:{
						// Only the clock's visibility changes here.
						if (timeView.getVisibility()==View.INVISIBLE)
							timeView.setVisibility(View.VISIBLE);
						else timeView.setVisibility(View.INVISIBLE);
						break;
					}
				}
			}
		} else if (event.getAction()==MotionEvent.ACTION_DOWN){
			// A pending conflict blocks all presses, including key highlighting.
			if (mistakeMade) return false;
			if (resultText.getVisibility()==View.VISIBLE)
				resultText.setVisibility(View.INVISIBLE);
			int focusKeyIndex=0;
			while (focusKeyIndex<KEY_COUNT){
				if (event.getX()>=keys[focusKeyIndex].getLeft()&&
						event.getX()<(keys[focusKeyIndex].getLeft()+
								keys[focusKeyIndex].getWidth())&&
								event.getY()>=keys[focusKeyIndex].getTop()&&
								event.getY()<(keys[focusKeyIndex].getTop()+
										keys[focusKeyIndex].getHeight()))
					break;
				focusKeyIndex++;
			}
			if (focusKeyIndex<KEY_COUNT){
				// Only one key looks pressed at a time.
				if (!keys[focusKeyIndex].isKeyPressed()){
					keys[focusKeyIndex].setPress(true);
					for (int i=0;i<KEY_COUNT;i++){
						if (i==focusKeyIndex) 
							continue;
						if (keys[i].isKeyPressed())
							keys[i].setPress(false);
					}
				}
			}
			// While the answer is shown cells cannot be selected, though keys still highlight.
			if (answerShown)
				return false;
			// The listener's view is compared with each cell, so a touch on a cell moves focus
			// there.
			for (int i=0;i<81;i++){
                if (cells[i]==v){
                    if (focusIndex!=-1){
                        cells[focusIndex].setFocus(false);
                    }
                    focusIndex=i;
                    cells[focusIndex].setFocus(true);
                    if (!cells[focusIndex].isFixed()){
	                    int cx,cy;
	                    // The pad goes right of and below the cell, or left of and above it for
	                    // the last three columns or rows; e.g. with cellSize 40 the pad spans
	                    // 2*38+40=116, so for column 7 cx is the cell's left minus 116 and the pad
	                    // ends at the cell's left edge.
	                    if (i%9>5)
	                    	cx=cells[focusIndex].getLeft()-
	                    		(cellSize-2)*2-cellSize;
	                    else cx=cells[focusIndex].getLeft()+
	                    		cells[focusIndex].getWidth();
	                    if (i/9>5)
	                    	cy=cells[focusIndex].getTop()-
	                    		(cellSize-2)*2-cellSize;
	                    else cy=cells[focusIndex].getTop()+
	                    		cells[focusIndex].getHeight();
	                    for (int j=0;j<9;j++){
	                    	AbsoluteLayout.LayoutParams lp2=
	                    			new AbsoluteLayout.LayoutParams(
	                    	AbsoluteLayout.LayoutParams.WRAP_CONTENT,
	                    	AbsoluteLayout.LayoutParams.WRAP_CONTENT,
	                    	0, 0);
	                    	// j%3 picks the pad column and j/3 the pad row, each step cellSize-2
	                    	// apart.
	                    	switch (j%3){
	                    		case 0:
	                    			lp2.x=cx;
	                    			break;
	                    		case 1:
	                    			lp2.x=cx+(cellSize-2);
	                    			break;
	                    		default:
	                    			lp2.x=cx+(cellSize-2)*2;
	                    			break;
	                    	}
	                    	switch (j/3){
	                			case 0:
	                				lp2.y=cy;
	                    			break;
	                    		case 1:
	                    			lp2.y=cy+(cellSize-2);
	                    			break;
	                    		default:
	                    			lp2.y=cy+(cellSize-2)*2;
	                    			break;
	                    	}
		                    lp2.width=cellSize;
		                    lp2.height=cellSize;
		                    candidateCells[j].setLayoutParams(lp2);
		                    candidateCells[j].setVisibility(View.VISIBLE);
	                    }
                    }
                    else {
                    	// Fixed cells take focus but get no pad.
                    	if (candidateCells[0].getVisibility()==View.VISIBLE)
                    		for (int j=0;j<9;j++)
                    			candidateCells[j].setVisibility(View.INVISIBLE);
                    }                 
                    return true;
                }
            }
            // A tap on a visible pad cell records its position, focuses it and posts message 0 to
            // wrongHandler after 200 ms.
            if (candidateCells[0].getVisibility()==View.VISIBLE)
                for (int i=0;i<9;i++){
                    if (candidateCells[i]==v){
                        focusPadIndex=i;
                        candidateCells[focusPadIndex].setFocus(true);
                        Message msg=new Message();
                        msg.what=0;                        
                        wrongHandler.sendMessageDelayed(msg, 200);
                        return true;
                    }
                }
            // A touch on empty board area closes the pad.
            if (v==mainLayout){
            	if (candidateCells[0].getVisibility()==View.VISIBLE)
            		for (int i=0;i<9;i++)
            			candidateCells[i].setVisibility(View.INVISIBLE);
            	return true;
            }
	    }
	    return false;
	}
	
}
