/*
 * Runs one chess puzzle on an 8x8 board. PieceView children of an AbsoluteLayout are placed from
 * board cells, and the player moves pieces by tapping. Each answer line is a comma-separated list
 * of column,row,toColumn,toRow numbers, read from the character offset movePos. Before each move
 * by the side with pieceType 0 to 5, playAnswer(true) stores which piece and cell the answer
 * expects, and the animation thread is started with 1 when the tap matches that move and 2 when it
 * does not. Moves are kept in a linked MoveRecord chain that undoMove pops and resetBoard clears,
 * and finishing a line sets the item's bit in ChessList.indexFile.
 */
package com.quavoza.intelligencegame.interchess;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobads.InterstitialAd;
import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.CommCallback;
import com.quavoza.intelligencegame.ConfigStore;
import com.quavoza.intelligencegame.ConnectUs;
import com.quavoza.intelligencegame.R;
import com.quavoza.intelligencegame.DownSoft;

public class ChessActivity extends Activity implements View.OnTouchListener, CommCallback {
    /**
     * Capacity of the pieces array allocated in onCreate; addPiece and undoMove append at index
     * pieceCount.
     */
    private final int maxPieces = 32;		//棋盘上棋子的总数
    ProgressDialog progressDialog;	//进度条
    AlertDialog alertDialog;
    Handler progressHandler = new ProgressHandler(this);
    View.OnClickListener buttonListener = new ButtonClickListener(this);
    /**
     * Created during field setup with the activity, so Runnables posted to it, such as
     * releaseAIWait's task and undoMove's redrawTask, run on the thread that created the activity.
     */
    final Handler uiHandler = new Handler();
    final Runnable showAnswerTask = new BoardLayoutRunnable(this);
    final Runnable clearBoardTask = new PieceViewUpdater(this);
    final Runnable refreshBoardTask = new AdDisplayRunnable(this);
    /**
     * Posted by undoMove after it appends a restored captured piece to pieces.
     */
    final Runnable redrawTask = new PieceAddRunnable(this);
	/** 接收消息 */
	Handler messageHandler = new ChessHandler(this);
	boolean hintShown;
	/**
	 * Index into pieces of the piece the answer expects next; written by playAnswer(true) and
	 * compared with pickedPiece in onTouch.
	 */
	private int confirmPiece;		//答案中要走的棋子
	/**
	 * Index into pieces of the piece last tapped while a selection is active; set at the end of
	 * the hit loop in onTouch.
	 */
	private int pickedPiece;		//玩家选中的棋子
	/**
	 * Cell that the answer's next move targets; allocated once in onCreate and filled in place by
	 * playAnswer(true).
	 */
	private Point confirmMoveTo;	//答案中棋子的目标点
	/**
	 * Value of ConfigStore.lockedFlag captured when the options screen opens; onActivityResult
	 * refreshes the pieces only if the flag has changed since.
	 */
	private boolean savedOption;	//保存的选项
	InterstitialAd interstitialAd;	//插页式广告(interstitial ad)
	int stepCount;
	AbsoluteLayout boardLayout;		//绝对的布局
	/**
	 * Pixel origin of the board inside boardLayout; cell (c, r) is drawn at boardLeft + (2 + 40 *
	 * c) * scale and boardTop + (2 + 40 * r) * scale.
	 */
	int boardLeft, boardTop;	//板左边，板顶部
	/**
	 * Pixels per board unit: a cell is 40 units wide and a piece is 36 units square.
	 */
	double scale;				//缩放比例
	TextView difficultyText;		//难度text
	String boardKey;
	/**
	 * Zero-based puzzle number from the launching Intent; also the bit index of this puzzle in
	 * ChessList.indexFile.
	 */
	int itemNo;				//项号码
	int itemSum;			//项总和
	int extraNumber;
	int extraTime, extraCount;
	boolean pieceSelected;		//是否已选中棋子
	PieceView selectedPiece, targetPiece;		//选中的棋子，被吃的棋子
	int animFromX, animFromY;		//动画fromX，动画fromY
	boolean moving;		//棋子正在移动
	/**
	 * Head of the undo chain of MoveRecord objects, linked through previous and next.
	 */
	MoveRecord lastMove;		//最后一步走法
	boolean answering;		//正在播放答案
	int answerIndex;			//答案索引
	/**
	 * Character offset in answerLines[answerIndex], either 0 or just past a comma, pointing at the
	 * column of the next move.
	 */
	int movePos;				//答案中的当前位置
	String[] answerLines;		//答案行
	String[] extraLines;
	String[] spareLines;
	int spareCount, spareIndex;
	int spareValue;
	int loadedCount;
	int answerState;		//答案state(0:没有得到答案)
	boolean running;		//正运行
	boolean ready;
	int choiceIndex;		//选中的着法
	String[] answerTitles;	//着法的标题
	boolean boardReady;		//棋盘已经布好
	boolean autoPlay;
	int requestNo;
	String pieceData;		//棋子数据 "type,col,row,"
	int stage, result, level;		//阶段，结果，难度
	int boardWidth, boardMargin, boardSize;
	/**
	 * Creates a PieceView for a cell, adds it to boardLayout and appends it to pieces. Example:
	 * scale 1.5 and column 3 put the left edge at boardLeft + (2 + 120) * 1.5 = boardLeft + 183,
	 * with width and height 54. onTouch finds pieces by comparing getLeft and getTop with this
	 * same formula, so the two must stay in step.
	 */
	final void addPiece(int col, int row, int pieceType) {
		PieceView pieceView = new PieceView(this, col, row, pieceType);
		boardLayout.addView(pieceView);
		AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
		ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);
		layoutParams.x = boardLeft + (int)((2 + col * 40) * scale);
		layoutParams.y = boardTop + (int)((2 + row * 40) * scale);
		layoutParams.width = layoutParams.height = (int)(36 * scale);
		pieceView.setLayoutParams(layoutParams);
		pieces[pieceCount++] = pieceView;
	}
	/** 播放下一步 */
	void playAnswer(boolean confirm) {
		int x0, y0, x1, y1;
		int next = movePos;
		int comma = answerLines[answerIndex].indexOf(",", next);
		if(comma < 0) return;
        x0 = Integer.parseInt(answerLines[answerIndex].substring(next, comma));
        next = comma + 1;
        comma = answerLines[answerIndex].indexOf(",", next);
		if(comma < 0) return;
        y0 = Integer.parseInt(answerLines[answerIndex].substring(next, comma));
        next = comma + 1;
        comma = answerLines[answerIndex].indexOf(",", next);
		if(comma < 0) return;
        x1 = Integer.parseInt(answerLines[answerIndex].substring(next, comma));
        next = comma + 1;
        comma = answerLines[answerIndex].indexOf(",", next);
		if(comma < 0) return;
        y1 = Integer.parseInt(answerLines[answerIndex].substring(next, comma));
        // Example: the line "4,6,4,4," read from offset 0 gives x0 = 4, y0 = 6, x1 = 4, y1 = 4 and
        // next = 8.
        next = comma + 1;
        //查找要移动的棋子
        for(int pp = 0; pp < pieceCount; pp++)
        	if(pieces[pp].column == x0 && pieces[pp].row == y0){
        		if(!confirm){
                    selectedPiece = pieces[pp];
                    MoveRecord record = new MoveRecord(lastMove);
                     record.pieceType = selectedPiece.pieceType;
                    record.restoreMovePos = true;
                    record.fromCol = selectedPiece.column;
                    record.fromRow = selectedPiece.row;
                    record.notifyOnArrive = false;
                    pieces[pp].moveTo(x1, y1);
                    int animToX = boardLeft + (int)((2 + x1 * 40) * scale);
                    int animToY = boardTop + (int)((2 + y1 * 40) * scale);
                    record.capturedType = -1;
                    // This runs after moveTo, so a piece sharing the mover's new cell is the
                    // captured one; capturedType stays -1 when the cell was empty.
                    for(int tp = 0; tp < pieceCount; tp++)
                          if(tp != pp && pieces[tp].column == pieces[pp].column 
                          		&& pieces[tp].row == pieces[pp].row){
                            targetPiece = pieces[tp];
                             record.capturedType = targetPiece.pieceType;
                           	break;
                          }
                    moving = true;
                    redTurn = !redTurn;
                    record.toCol = selectedPiece.column;
                    record.toRow = selectedPiece.row;
                   	lastMove = record;
                   	// Playback stops once red is to move again or the line is used up, which lets
                   	// onTouch accept taps again.
                   	if(redTurn || next >= answerLines[answerIndex].length()) answering = false;
                	animFromX = pieces[pp].getLeft();
                	animFromY = pieces[pp].getTop();
                  new PieceMoveThread(this, animToX, animToY, false, false, 0).start();
                  movePos = next;
                  // Completing the line marks the puzzle solved by setting bit itemNo % 8 of byte
                  // itemNo / 8, so item 19 sets mask 8 in byte 2. The second seek is needed
                  // because readByte moved the file pointer one byte forward.
                  if(movePos >= answerLines[answerIndex].length() && ChessList.indexFile != null)        	
                      try{
                      	ChessList.indexFile.seek(itemNo / 8);
                      	byte b = (byte)(ChessList.indexFile.readByte() | (1 << (itemNo % 8)));
                      	ChessList.indexFile.seek(itemNo / 8);
                      	ChessList.indexFile.writeByte(b);
                      }catch(Exception e){
                      	AppLog.log(e.toString());
                      }
        		}else{
        			// Only the index is stored. onTouch compares it with pickedPiece, so the
        			// comparison holds only while pieces keeps its order.
        			confirmPiece = pp;
        			confirmMoveTo.x = x1;
        			confirmMoveTo.y = y1;
        			Log.i("chessdev","confirmAnswerPiece = " + confirmPiece + ", confirmAnswerMoveTo = " + x1 + ", " + y1);
        		}
                break;
        	}
	}
	/** 悔步 */
	final void undoMove(){
		if(lastMove == null) return;
		int backMoved;
		for(backMoved = 0; backMoved < pieceCount; backMoved++)
			if(pieces[backMoved].column == lastMove.toCol && pieces[backMoved].row == lastMove.toRow){
				if(lastMove.capturedType != -1){
					// The restored piece is appended to pieces here and is added to the layout
					// later, by redrawTask on the UI handler.
					pieces[pieceCount] = new PieceView(this, lastMove.toCol, 
							lastMove.toRow, lastMove.capturedType);
					pieceCount++;
					uiHandler.post(redrawTask);
				}
				pieces[backMoved].moveTo(lastMove.fromCol, lastMove.fromRow);
				selectedPiece = pieces[backMoved];
				int animToX;
				int animToY;
				animToX = boardLeft + (int)((pieces[backMoved].column * 40 + 2) * scale);
				animToY = boardTop + (int)((pieces[backMoved].row * 40 + 2) * scale);
				// movePos sits just past the comma that ends the move being undone. The first
				// search finds the comma before that move's last number, and three more searches
				// step back to the comma before its first number. Example: "1,2,3,4,5,6,7,8," with
				// movePos 16 gives 13, 11, 9, 7, so movePos becomes 8; from movePos 8 the chain
				// reaches -1 and movePos becomes 0.
				if(lastMove.restoreMovePos){
					int cp = 0;
					cp = answerLines[answerIndex].lastIndexOf(",", movePos - 2);
					for(int pp = 0; pp < 3; pp++)
						if(cp >= 1) cp = answerLines[answerIndex].lastIndexOf(",", cp - 1);
					if(cp >= 0)
						movePos = cp + 1;
					else
						movePos = 0;
				}
				boolean notify = lastMove.notifyOnArrive;
				MoveRecord record = lastMove;
				// Unlinks the popped record in both directions, so the chain holds only moves that
				// are still on the board.
				lastMove = lastMove.previous;
				if(lastMove != null) lastMove.next = null;
				record.previous = null;
				redTurn = !redTurn;
				animFromX = selectedPiece.getLeft();
				animFromY = selectedPiece.getTop();
				moving = true;
				// The fifth argument is true only for undo animations, and the record's
				// notifyOnArrive flag is passed through as the fourth.
				new PieceMoveThread(this, animToX, animToY, notify, true, 0).start();
				break;
			}
		// Reached only when no piece stands on the recorded destination; the chain and the turn
		// are then left unchanged.
		if(backMoved >= pieceCount)
			AppLog.log("back fail: have not found piece!");
	}
	/** 往前去答案 */
	final void advanceAnswer(boolean recordBeat){
		int x0, y0, x1, y1;
		int next = movePos;
		int comma = answerLines[answerIndex].indexOf(",", next);
		if(comma < 0) return;
        x0 = Integer.parseInt(answerLines[answerIndex].substring(next, comma));
        next = comma + 1;
        comma = answerLines[answerIndex].indexOf(",", next);
		if(comma < 0) return;
        y0 = Integer.parseInt(answerLines[answerIndex].substring(next, comma));
        next = comma + 1;
        comma = answerLines[answerIndex].indexOf(",", next);
		if(comma < 0) return;
        x1 = Integer.parseInt(answerLines[answerIndex].substring(next, comma));
        next = comma + 1;
        comma = answerLines[answerIndex].indexOf(",", next);
		if(comma < 0) return;
        y1 = Integer.parseInt(answerLines[answerIndex].substring(next, comma));
        movePos = comma + 1;
        if(recordBeat){
        	if(movePos >= answerLines[answerIndex].length()){
            	if(ChessList.indexFile != null){
            		try{
		               	ChessList.indexFile.seek(itemNo / 8);
		               	byte b = (byte)(ChessList.indexFile.readByte() | (1 << (itemNo % 8)));
		               	ChessList.indexFile.seek(itemNo / 8);
		               	ChessList.indexFile.writeByte(b);
	 	           	}catch(Exception e){
	 	           		AppLog.log(e.toString());
	 	           	}
            	}
            	Message m = new Message();
    	        m.what = 3;
    	        messageHandler.sendMessage(m);
        	}
        }
	}
	/** 放行: plays the next move of the answer line on the UI thread (black's reply, or the next
	 * move of a shown answer). Nothing moves when the line has run out. */
	final void releaseAIWait(final boolean confirm){
		uiHandler.post(new Runnable(){
			public void run(){
				playAnswer(confirm);
			}
		});
	}
	/** 函数的回调 */
	@Override
	public int registerHandler(int arg0) {
		// Ignores its argument, registers messageHandler with Comm and returns Comm's result.
		return Comm.registerHandler(messageHandler);
	}
	/** 重置板 */
	void resetBoard(){
		MoveRecord m, p;
		m = lastMove;
		while(m != null){
			p = m.previous;
			m.previous = null;
			if(p != null) p.next = null;
			m = p;
		}
		pieceSelected = false;
		selectedPiece = null;
		targetPiece = null;
		redTurn = true;
		movePos = 0;
		answerIndex = -1;
		lastMove = null;
		moving = false;
		answering = false;
		new WindowSizeWaiter(this).start();
	}
	/** 在返回结果结束的时候进行 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		// 如果选项已经被更改，刷新棋子
        if(requestCode == 0 && savedOption != ConfigStore.lockedFlag)
        	for (int i = 0; i < pieceCount; i++) {
				pieces[i].refresh();
			}
	}
	/** 当此activity第一次开始共同调用的方法发生 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires the custom title to be requested before setContentView, and its layout
		// is set with setFeatureInt afterwards.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.interchesspanel);
		getWindow().setFeatureInt( Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar); 
        //保持屏幕常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
        	   WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		((TextView)findViewById(R.id.leftText)).setText(getString(R.string.interchess));
		running = true;
	    boardKey = null;
	    answerLines = spareLines = null;
	    // Both extras default to 0, and the title shows the position one-based, so item 0 of 20
	    // reads 1/20.
	    itemNo = getIntent().getIntExtra("itemno", 0);
	    itemSum = getIntent().getIntExtra("itemsum", 0);
	    ((TextView)findViewById(R.id.rightText)).setText(Integer.toString(itemNo + 1) + "/" + Integer.toString(itemSum));
	    ((Button)findViewById(R.id.button_prev)).setOnClickListener(buttonListener);
        ((Button)findViewById(R.id.button_next)).setOnClickListener(buttonListener);
        ((Button)findViewById(R.id.button_answer)).setOnClickListener(buttonListener);
        ((Button)findViewById(R.id.button_back)).setOnClickListener(buttonListener);
        ((Button)findViewById(R.id.button_renew)).setOnClickListener(buttonListener);
        difficultyText = (TextView)findViewById(R.id.text_difficulty);
        boardLayout = (AbsoluteLayout)findViewById(R.id.layout_main);
        boardLayout.setOnTouchListener(this);
        // Board state starts empty, with red to move and no answer; answerState 0 makes onTouch
        // refuse taps until the answer arrives.
        pieces = new PieceView[maxPieces];
        pieceCount = 0;
        imageView = null;
    	pieceSelected = false;
    	selectedPiece = null;
    	targetPiece = null;
    	redTurn = true;
    	answerState = 0;
    	answerIndex = -1;
    	movePos = 0;
    	moving = false;
    	lastMove = null;
    	answering = false;
    	progressDialog = null;
    	confirmMoveTo = new Point();
    	ready = true;
    	// The progress text is sent through progressHandler in a Bundle under the key "message",
    	// not set on the dialog directly.
    	progressDialog = new ProgressDialog(this);
    	Message m = progressHandler.obtainMessage();
    	Bundle b = new Bundle();
    	b.putString("message", getString(R.string.getting_chess));
    	m.setData(b);
    	progressHandler.sendMessage(m);
    	// Comm's callback is set before the fetch thread starts and is cleared again in onDestroy.
    	Comm.setCallback(this);
		new Thread(new GameStateFetchThread(this)).start();
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setListener( new InterstitialAdListener( this ) );
		interstitialAd.loadAd();
		new Thread(new RandomTimerThread(this)).start();
	    Comm.setGameId(14);
	}
	/** 创建菜单。保留创建菜单的所有项目，
	 * 只有创建菜单时，该回调只发生一次创建菜单  */
	@Override
    public boolean onCreateOptionsMenu(Menu menu){
    	// Items are added without ids, and onOptionsItemSelected tells them apart by title, so the
    	// three strings must differ.
    	super.onCreateOptionsMenu(menu);
    	MenuItem i;
    	i = menu.add(getString(R.string.Update));
    	i.setIcon(android.R.drawable.ic_menu_recent_history);
    	i = menu.add(getString(R.string.About));
    	i.setIcon(android.R.drawable.ic_menu_info_details);
    	i = menu.add(getString(R.string.Option));
    	i.setIcon(android.R.drawable.ic_menu_preferences);
		return true;
	}
	/** 活动进行破坏时,  在 kill 任何活动之前总是进行被调用，
	 * 但你不能保证其将在所有 所有场景。因此,你应该仅仅使用它，
	 * 清理不能漏掉的内存泄漏*/
	@Override
	public void onDestroy() {
		super.onDestroy();
		running = false;
		// Dismissing the dialog here keeps it from outliving the activity's window.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		Comm.setCallback(null);
	}
	/** 捕获键事件*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
	    // Only the first, non-repeated press of back or home is handled: the activity finishes
	    // with a slide-out animation and the event is reported as not consumed.
	    if((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) && event.getRepeatCount() == 0){
	    	this.finish();
	    	overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	    	return false;
	    }else
	      return super.onKeyDown(keyCode, event);
	}
	/** 在用户调用选项中某一项时*/
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		// Matches the item by its title string; the slide animation and the superclass call run
		// for every item, whether it matched or not.
		if (item.getTitle().equals(getString(R.string.About)))
			startActivity(new Intent(this, ConnectUs.class));
		else if(item.getTitle().equals(getString(R.string.Update)))
			startActivity(new Intent(this, DownSoft.class));
		else if (item.getTitle().equals(getString(R.string.Option))) {
			savedOption = ConfigStore.lockedFlag;
			startActivityForResult(new Intent(this, Options.class), 0);
		}
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		return super.onOptionsItemSelected(item);
	}
	/**手指按下屏幕时*/
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN is acted on, and every path returns false.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			Log.i("chessdev","onTouch answering = " + answering);
			if(moving || answering) return false;	//动或播放答案
			// Until the answer arrives, a tap only shows a notice and does nothing else.
			if(answerState == 0) Toast.makeText(this, "正在获取答案，请稍候", Toast.LENGTH_SHORT).show();;
			if(answerState == 0) return false;	//未获取答案
			int col, row, posX, posY;
			// Maps the touch to a cell of the 8x8 board. Example: scale 1.5 and a touch 130 pixels
			// right of boardLeft give 130 / 60 = 2.16, so column 2. A point less than one cell
			// left of or above the board rounds down to a negative cell and is ignored.
			col = (int)Math.floor((event.getX() - boardLeft) / (40 * scale));
			row = (int)Math.floor((event.getY() - boardTop) / (40 * scale));
			if(col < 0 || col >= 8 || row < 0 || row >= 8) return false;
			// Top-left pixel that a piece on this cell would have; pieces are found by exact
			// position, not by their column and row fields.
			posX = boardLeft + (int)((2 + col * 40) * scale);
			posY = boardTop + (int)((2 + row * 40) * scale);
			int cp;
			for(cp = 0; cp < pieceCount; cp++)
				if(pieces[cp].getLeft() == posX && pieces[cp].getTop() == posY){
					// Three cases follow. With nothing selected, a piece of the side to move is
					// selected (pieceType 0 to 5 for red, above 5 for black). Tapping the selected
					// piece again clears the selection. Otherwise the tap is a capture if
					// canAttack allows it, or a switch to another piece of the same side.
					if(!pieceSelected){
						if(redTurn && pieces[cp].pieceType <= 5 || !redTurn && pieces[cp].pieceType > 5){
							pieces[cp].setBackgroundColor(Color.rgb(237, 28, 36));
							selectedPiece = pieces[cp];
							pieceSelected = true;
						}
					}else if(selectedPiece == pieces[cp]){
						selectedPiece.setBackgroundColor(Color.TRANSPARENT);
						pieceSelected = false;
					}else if(selectedPiece.canAttack(col, row)){
						boolean canMove = true;		//能移动,中间没有棋子阻挡
						// 这几种棋子需要检查路径上是否有棋子
						if(selectedPiece.pieceType == 0 || 
							selectedPiece.pieceType == 2 || 
							selectedPiece.pieceType == 4 || 
							selectedPiece.pieceType == 6 || 
							selectedPiece.pieceType == 8 || 
							selectedPiece.pieceType == 10)
							if(col == selectedPiece.column){
								boolean haveMidPiece = false;
								for(int pp = 0; pp < pieceCount; pp++)
									if(pieces[pp].column == col && ((pieces[pp].row > selectedPiece.row && 
										pieces[pp].row < row) || (pieces[pp].row > row && pieces[pp].row < selectedPiece.row))){
										haveMidPiece = true;
										break;
									}
								if(haveMidPiece) canMove = false;
							}else if(row == selectedPiece.row){
								boolean haveMidPiece = false;
								for(int pp = 0; pp < pieceCount; pp++)
									if(pieces[pp].row == row && ((pieces[pp].column > selectedPiece.column && 
										pieces[pp].column < col) || (pieces[pp].column > col && pieces[pp].column <
										selectedPiece.column))){
										haveMidPiece = true;
										break;
									}
								if(haveMidPiece) canMove = false;
							}else{
								// A move off the line counts as diagonal: a blocker must lie
								// strictly inside both ranges and on a diagonal through the
								// selected piece. Example: from (2,2) to (5,5), a piece on (3,3)
								// blocks, while one on (4,3) does not, because its offsets 2 and 1
								// differ.
								boolean haveMidPiece = false;
								for(int pp = 0; pp < pieceCount; pp++)
									if(((pieces[pp].column > selectedPiece.column && pieces[pp].column < col) ||
										(pieces[pp].column > col && pieces[pp].column < selectedPiece.column)) && 
										((pieces[pp].row > selectedPiece.row && pieces[pp].row < row) ||
										(pieces[pp].row > row && pieces[pp].row < selectedPiece.row)) && 
										Math.abs(pieces[pp].row - selectedPiece.row) == Math.abs(pieces[pp].column - selectedPiece.column)){
										haveMidPiece = true;
										break;
									}
								if(haveMidPiece) canMove = false;
							}
						// A capture needs a clear path and a target of the other side. A blocked
						// capture falls through to the same-side test below, which then changes
						// nothing.
						if(canMove && ((pieces[cp].pieceType <= 5 && selectedPiece.pieceType > 5) || 
							(pieces[cp].pieceType > 5 && selectedPiece.pieceType <= 5))){
							if(answerIndex == -1) answerIndex = 0;		//新轮次
							// Only red's moves consult the answer. At the end of the line the tap
							// is refused; otherwise playAnswer(true) stores the expected move for
							// the comparison below.
							if(redTurn)
								if(movePos >= answerLines[answerIndex].length()){
									Toast.makeText(this, "已经到最后了！", Toast.LENGTH_SHORT).show();
									return false;
								}else
									playAnswer(true);
							targetPiece = pieces[cp];
								selectedPiece.setBackgroundColor(Color.TRANSPARENT);
								MoveRecord record = new MoveRecord(lastMove);
								record.pieceType = selectedPiece.pieceType;
								record.restoreMovePos = true;
								record.notifyOnArrive = false;
								record.fromCol = selectedPiece.column;
								record.fromRow = selectedPiece.row;
								selectedPiece.moveTo(col, row);
								record.toCol = col;
								record.toRow = row;
								record.capturedType = targetPiece.pieceType;
								redTurn = !redTurn;
								moving = true;
								lastMove = record;
								animFromX = selectedPiece.getLeft();
								animFromY = selectedPiece.getTop();
								// Animation mode 1 means the chosen piece and cell equal the
								// stored answer move, and mode 2 means they do not. pickedPiece
								// here still holds the index from the earlier tap that selected
								// the mover.
								if(confirmPiece == pickedPiece && col == confirmMoveTo.x && row == confirmMoveTo.y)
									new PieceMoveThread(this, targetPiece.getLeft(), targetPiece.getTop(), false,
											false, 1).start();
								else
									new PieceMoveThread(this, targetPiece.getLeft(), targetPiece.getTop(), false,
										false, 2).start();
						}else if(redTurn && pieces[cp].pieceType <= 5 || !redTurn && pieces[cp].pieceType > 5){
							selectedPiece.setBackgroundColor(Color.TRANSPARENT);
							pieces[cp].setBackgroundColor(Color.rgb(237, 28, 36));
							selectedPiece = pieces[cp];
						}
					}else if(redTurn && pieces[cp].pieceType <= 5 || !redTurn && pieces[cp].pieceType > 5){
						selectedPiece.setBackgroundColor(Color.TRANSPARENT);
						pieces[cp].setBackgroundColor(Color.rgb(237, 28, 36));
						selectedPiece = pieces[cp];
					}
					// Records the index of the tapped piece whenever a selection is still active
					// after this tap.
					if(pieceSelected) pickedPiece = cp;
					break;
				}
			// No piece stands on the tapped cell, so this is a plain move: it is checked with
			// canMove instead of canAttack, and the record's capturedType stays -1.
			if(cp >= pieceCount && pieceSelected && selectedPiece.canMove(col, row)){
				boolean canMove = true;		//能移动,中间没有棋子阻挡
				// 这几种棋子需要检查路径上是否有棋子
				if(selectedPiece.pieceType == 0 || 
					selectedPiece.pieceType == 2 || 
					selectedPiece.pieceType == 4 || 
					selectedPiece.pieceType == 6 || 
					selectedPiece.pieceType == 8 || 
					selectedPiece.pieceType == 10)
					if(col == selectedPiece.column){
						boolean haveMidPiece = false;
						for(int pp = 0; pp < pieceCount; pp++)
							if(pieces[pp].column == col && ((pieces[pp].row > selectedPiece.row && 
								pieces[pp].row < row) || (pieces[pp].row > row && pieces[pp].row < selectedPiece.row))){
								haveMidPiece = true;
								break;
							}
						if(haveMidPiece) canMove = false;
					}else if(row == selectedPiece.row){
						boolean haveMidPiece = false;
						for(int pp = 0; pp < pieceCount; pp++)
							if(pieces[pp].row == row && ((pieces[pp].column > selectedPiece.column && 
								pieces[pp].column < col) || (pieces[pp].column > col && pieces[pp].column <
								selectedPiece.column))){
								haveMidPiece = true;
								break;
							}
						if(haveMidPiece) canMove = false;
					}else{
						boolean haveMidPiece = false;
						for(int pp = 0; pp < pieceCount; pp++)
							if(((pieces[pp].column > selectedPiece.column && pieces[pp].column < col) ||
								(pieces[pp].column > col && pieces[pp].column < selectedPiece.column)) && 
								((pieces[pp].row > selectedPiece.row && pieces[pp].row < row) ||
								(pieces[pp].row > row && pieces[pp].row < selectedPiece.row)) && 
								Math.abs(pieces[pp].row - selectedPiece.row) == Math.abs(pieces[pp].column - selectedPiece.column)){
								haveMidPiece = true;
								break;
							}
						Log.i("chessdev","haveMidPiece = " + haveMidPiece);
						if(haveMidPiece) canMove = false;
					}
				if(canMove){
					if(answerIndex == -1) answerIndex = 0;		//新轮次
					if(redTurn)
						if(movePos >= answerLines[answerIndex].length()){
							Toast.makeText(this, "已经到最后了！", Toast.LENGTH_SHORT).show();
							return false;
						}else
							playAnswer(true);
					selectedPiece.setBackgroundColor(Color.TRANSPARENT);
					MoveRecord record = new MoveRecord(lastMove);
					record.pieceType = selectedPiece.pieceType;
					record.restoreMovePos = true;
					record.notifyOnArrive = false;
					record.fromCol = selectedPiece.column;
					record.fromRow = selectedPiece.row;
					record.toCol = col;
					record.toRow = row;
					record.capturedType = -1;
					lastMove = record;
					selectedPiece.moveTo(col, row);
					redTurn = !redTurn;
					moving = true;
					animFromX = selectedPiece.getLeft();
					animFromY = selectedPiece.getTop();
					Log.i("chessdev","confirmPickPiece = " + pickedPiece + ", xy = " + col + ", " + row);
					// Same match test as for captures; here the animation runs to the empty cell's
					// computed pixel position.
					if(confirmPiece == pickedPiece && col == confirmMoveTo.x && row == confirmMoveTo.y)
						new PieceMoveThread(this, posX, posY, false, false, 1).start();
					else
						new PieceMoveThread(this, posX, posY, false, false, 2).start();;
				}
			}
			return false;
		}else
			return false;
	}
    ImageView imageView;
	/**
	 * Board pieces in insertion order; entries 0 to pieceCount - 1 are live, and the answer and
	 * touch code refer to them by index.
	 */
	PieceView[] pieces;				//棋子
	int pieceCount;					//棋子数量
	/**
	 * True when the side with pieceType 0 to 5 is to move; every move and every undo flips it.
	 */
	boolean redTurn;				//轮到红方
}
