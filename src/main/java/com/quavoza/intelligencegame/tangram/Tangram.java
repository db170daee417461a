/*
 * Runs one tangram puzzle screen with seven piece views, seven on-screen keys and a timer. On the
 * main layout, touch-down presses a key or notes where a gesture began, and touch-up fires the
 * rotate, flip and undo keys or picks, selects and moves a piece by the gesture's offset. Each
 * user move, rotation or flip is written into a small ring buffer, and the undo key reads it back
 * in reverse. onCreate starts different helper threads depending on whether the intent's action is
 * "open", and code that touches selectedPiece synchronizes on the activity. markCompleted sets the
 * current puzzle's bit in the shared state file.
 */
package com.quavoza.intelligencegame.tangram;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobads.InterstitialAd;
import com.quavoza.intelligencegame.Analytics;
import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.CommCallback;
import com.quavoza.intelligencegame.ConnectUs;
import com.quavoza.intelligencegame.R;
import com.quavoza.intelligencegame.DownSoft;

public class Tangram extends Activity implements OnTouchListener, CommCallback {
	private AbsoluteLayout mainLayout;
	ImageView backImage;
	ShapePiece[] pieces;
	ShapePiece selectedPiece;
	PointSeries adapter;
	TextView difficultyText, resultText;
	KeyView[] keyViews;
	boolean running; //判断线程是否中止的标志
	/**
	 * Set after each key rotate, key flip or drag unless locked is set; nothing shown here clears
	 * it.
	 */
	boolean modified;
	ProgressDialog progressDialog;
	AlertDialog alertDialog;
	Bitmap bitmapA, bitmapB;
	/**
	 * puzzleNo is 1-based: markCompleted maps it to bit (puzzleNo - 1) of the state file.
	 */
	int puzzleNo, difficulty, itemSum;
	float unit;
	boolean locked;	//锁定时不记录修改
	String stringExtraAction;
	int unusedU, unusedV;
	private float touchDownX, touchDownY;
	private boolean inHeaderArea;	//触点是否落在按键区域
	TimeView timeView;	//计时器
	int pieceIndexA, pieceIndexB, keyIndex;
	private final int maxPieces = 7;
	private final int maxKeys = 7;
	private final int historySize = 40;
	/**
	 * The ring holds 40 / 8 = 5 slots. Because head == tail means empty, at most 4 steps can be
	 * undone.
	 */
	private final int maxHistory = historySize / 8; //历史记录的容量
	/**
	 * Parallel arrays indexed by slot. Kind 0 is a move, with x and y holding the position before
	 * it. Kind 1 is a rotate (x = 0) or a flip (x = 1).
	 */
	private int[] moveKinds, moveXs, moveYs;	//历史步骤的信息
	private ShapePiece[] moveePieces;	//历史步骤中被操作的图形
	/**
	 * historyHead is the next slot to write and historyTail is the oldest kept step.
	 */
	private int historyHead, historyTail;
	InterstitialAd interstitialAd;
	/**
	 * Holds a direction key index 0..3 while it is held down, and -1 otherwise.
	 */
	int pressedKey;	//刚刚按下的按键

	/**
	 * 根据点的坐标决定拖动放置的图形
	 * @param x 点的横坐标
	 * @param y 点的纵坐标
	 * @return 拖动图形的序号
	 */
	private int findPieceAt(float x, float y) {	//根据点的坐标决定拖动放置的图形
		// Tests pieces from the highest layer down, like a selection sort, so the topmost piece
		// under the point wins. On equal layers the lower index goes first, because the comparison
		// is strict. For example, layers 3, 1, 2 are tested in the order 0, 2, 1.
		int i, j, k = -1;
		boolean[] marks  = new boolean[maxPieces];
		for (i = 0; i < maxPieces; i += 1)
			marks[i] = false;
		for (i = 0; i < maxPieces; i += 1) {
			k = -1;
			for (j = 0; j < maxPieces; j += 1)
				if (!marks[j]) {
					if (k == -1)
						k = j;	//初选元素
					else if (pieces[j].getLayer() > pieces[k].getLayer())
						k = j;
				}
			// The mark keeps each piece from being tested twice, so after seven passes every piece
			// has been tried.
			marks[k] = true;
			// containsPoint takes coordinates relative to the piece, so its left and top are
			// subtracted first.
			if (pieces[k].containsPoint(x - pieces[k].getLeft(), y - pieces[k].getTop()))
				break;	//已选中需要拖动的图形
		} //for
		// The loop ran to the end without a break, so no piece contains the point.
		if (i >= maxPieces)
			return -1;
		else
			return k;
	}

	/** 用户刚刚完成当前关卡 */
	final void markCompleted() {
		// Each puzzle has one bit. Puzzle 10 uses byte (10 - 1) / 8 = 1 and bit (10 - 1) % 8 = 1,
		// which is mask 2.
		byte b;
		// If the state file was never opened, the puzzle simply stays unmarked.
		if (TangramList.readStateFile == null)
			return;
		//将对应于当前关卡的字节改为"已解"
		try {
			TangramList.readStateFile.seek((puzzleNo - 1) / 8);
			b = TangramList.readStateFile.readByte();
			b |= (1 << ((puzzleNo - 1) % 8));
			// readByte moved the file pointer forward, so the code seeks again to overwrite the
			// same byte.
			TangramList.readStateFile.seek((puzzleNo - 1) / 8);
			TangramList.readStateFile.writeByte(b);
		} catch (Exception e) {
			//出错了也没有什么办法
			AppLog.log(e.toString());
		}
	}

	/**
	 * Writes at the head and then advances it with wraparound. If the head reaches the tail, the
	 * tail moves too, so the oldest step is dropped and head == tail still means empty. For
	 * example, five records from empty leave head 0 and tail 1.
	 */
	private void recordMove(int kind, ShapePiece piece, int x, int y) { //记录一次移动的信息
		moveKinds[historyHead] = kind;
		moveePieces[historyHead] = piece;
		moveXs[historyHead] = x;
		moveYs[historyHead] = y;
		historyHead += 1;
		if (historyHead >= historySize / 8)
			historyHead = 0;
		if (historyTail == historyHead) {
			historyTail += 1;
			if (historyTail >= historySize / 8)
				historyTail = 0;
		} //if
	}

	@Override
	public int registerHandler(int mode) {
		// The mode argument is ignored, and the activity's updateHandler is the one always handed
		// to Comm.
		return Comm.registerHandler(updateHandler);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {	//在手机的上下文菜单中选择一项
		super.onContextItemSelected(item);
		switch (item.getItemId()){
		case R.id.item_rotate:
			synchronized(this) {
			if (selectedPiece != null) {
				selectedPiece.rotateNext();
				// Rotation can change the piece's pixel size, so the layout params are rebuilt
				// with the same top-left corner and the new size.
				AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT,
						0, 0);	//在此基础上作修改
				lp.x = selectedPiece.getLeft();
				lp.y = selectedPiece.getTop();
				lp.width = selectedPiece.getWidthPx();
				lp.height = selectedPiece.getHeightPx();
				selectedPiece.setLayoutParams(lp);
			} //if
			}
			break;
		case R.id.item_turn:
			synchronized(this) {
			if (selectedPiece != null)
				selectedPiece.flip();
			}
			break;
		}
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A custom title feature must be requested before setContentView, and its layout is set
		// only after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.tangram);	//初始化显示用户界面
	    getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    TextView titleText = (TextView) findViewById(R.id.leftText);
	    titleText.setText(getString(R.string.tangram));

		mainLayout = (AbsoluteLayout) findViewById(R.id.layout_main);
		mainLayout.setOnTouchListener(this);
		backImage = (ImageView) findViewById(R.id.image_back);
		difficultyText = (TextView) findViewById(R.id.text_difficulty);
		resultText = (TextView) findViewById(R.id.text_result);

		pieces = new ShapePiece[maxPieces];
		pieces[0] = (ShapePiece) findViewById(R.id.sp_1);
		pieces[1] = (ShapePiece) findViewById(R.id.sp_2);
		pieces[2] = (ShapePiece) findViewById(R.id.sp_3);
		pieces[3] = (ShapePiece) findViewById(R.id.sp_4);
		pieces[4] = (ShapePiece) findViewById(R.id.sp_5);
		pieces[5] = (ShapePiece) findViewById(R.id.sp_6);
		pieces[6] = (ShapePiece) findViewById(R.id.sp_7);

		// The order of this array is what onTouch relies on: 0 to 3 are direction keys, 4 rotates,
		// 5 flips and 6 undoes.
		keyViews = new KeyView[maxKeys];
		keyViews[0] = (KeyView) findViewById(R.id.kv_up);
		keyViews[1] = (KeyView) findViewById(R.id.kv_down);
		keyViews[2] = (KeyView) findViewById(R.id.kv_left);
		keyViews[3] = (KeyView) findViewById(R.id.kv_right);
		keyViews[4] = (KeyView) findViewById(R.id.kv_rotate);
		keyViews[5] = (KeyView) findViewById(R.id.kv_turn);
		keyViews[6] = (KeyView) findViewById(R.id.kv_undo);

		timeView = (TimeView) findViewById(R.id.tv);

		adapter = new PointSeries();
		selectedPiece = null;
		pressedKey = -1;
		running = true;
		modified = false;
		progressDialog = null;
		bitmapA = null;
		bitmapB = null;
		locked = false;
		inHeaderArea = false;
		stringExtraAction = null;
		moveKinds = new int[historySize / 8];
		moveePieces = new ShapePiece[historySize / 8];
		moveXs = new int[historySize / 8];
		moveYs = new int[historySize / 8];
		historyTail = 0;
		historyHead = 0;
		TangramButtonListener buttonListener = new TangramButtonListener(this);
		Button button;
		button = (Button) findViewById(R.id.button_prev);
		button.setOnClickListener(buttonListener);
		button = (Button) findViewById(R.id.button_next);
		button.setOnClickListener(buttonListener);
		button = (Button) findViewById(R.id.button_description);
		button.setOnClickListener(buttonListener);
		button = (Button) findViewById(R.id.button_answer);
		button.setOnClickListener(buttonListener);
		button = (Button) findViewById(R.id.button_time);
		button.setOnClickListener(buttonListener);

		// The intent must carry an "action" extra, because equals is called on it directly.
		String stringExtra = getIntent().getStringExtra("action");	//读取此次操作的附加信息
		puzzleNo = getIntent().getIntExtra("no", 1);
		itemSum = getIntent().getIntExtra("itemsum", 0);
		TextView tv = (TextView) findViewById(R.id.rightText);
		tv.setText(String.valueOf(Integer.toString(puzzleNo)) + "/" + String.valueOf(Integer.toString(itemSum)));
		// With "open", the puzzle's unit and difficulty come from the intent, and the answer and
		// image are loaded on their own threads while the timer starts. Otherwise a progress
		// message is posted through messageHandler and a timeout thread and a puzzle loader are
		// started.
		if (stringExtra.equals("open")) {
			unit = getIntent().getFloatExtra("unit", 0.456667F);
			difficulty = getIntent().getIntExtra("difficulty", 0);
			new AnswerFetchThread(this).start();
			new ImageLoadThread(this).start();
			timeView.start();
		} else {
			progressDialog = new ProgressDialog(Tangram.this);
			Message message = messageHandler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putString("message", "正在获取七巧板题目");
			message.setData(bundle);
			messageHandler.sendMessage(message);
			new TangramTimeoutThread(this, 0, true).start();
			new PuzzleLoadThread(this).start();
		}
		// The callback is cleared again in onDestroy.
		Comm.setCallback(this);
		Comm.setGameId(9);

		Analytics.logEvent("ig_tangram");
		//显示插页广告
    	interstitialAd = new InterstitialAd(this);
        interstitialAd.setListener(new TangramAdListener(this));
        interstitialAd.loadAd();
        Thread r = new Thread(new RandomTickThread(this));
		r.start();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenuInfo menuInfo) {	//长按触摸屏创建上下文菜单
		super.onCreateContextMenu(menu, view, menuInfo);
		synchronized(this) {
		// No piece menu appears when nothing is selected or when the touch began in the key row.
		if (selectedPiece == null || inHeaderArea)
			return;
		this.getMenuInflater().inflate(R.menu.tangrampieceoption, menu);
		menu.setHeaderTitle(getString(R.string.tangram));
		} //sync
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(getString(R.string.Update)).setIcon(android.R.drawable.ic_menu_recent_history);
		menu.add(getString(R.string.About)).setIcon(android.R.drawable.ic_menu_info_details);
		return true;
	}

    @Override   
    public synchronized void onDestroy() {
       	super.onDestroy();
       	running = false;
   		timeView.stop();
       	if (progressDialog != null)
       		progressDialog.dismiss();
   		if (bitmapA != null && !bitmapA.isRecycled()) {
   			bitmapA.recycle();
   			bitmapA = null;
        }
   		if (bitmapB != null && !bitmapB.isRecycled()) {
   			bitmapB.recycle();
   			bitmapB = null;
        }
		Comm.setCallback(null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press finishes the screen, not auto-repeats. Returning false leaves every
		// key unconsumed.
		if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		} //if
		return false;
	}
	
	@Override   
	public boolean onOptionsItemSelected(MenuItem item) { //用户选择了某个功能
		// Items are added by title only, so the choice is matched by comparing titles.
		if (item.getTitle().equals(getString(R.string.About)))
			startActivity(new Intent(this, ConnectUs.class));		
		else if (item.getTitle().equals(getString(R.string.Update))) 
		    startActivity(new Intent(this, DownSoft.class));
		overridePendingTransition(R.anim.push_left_in,	R.anim.push_left_out);
        return super.onOptionsItemSelected(item);
	} 

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int i, j;
		// Each key's hit test uses half-open ranges in layout coordinates.
		if (event.getAction() == MotionEvent.ACTION_DOWN) { //压下某个按键
			//检查用户是否按下了按键
			for (i = 0; i < maxKeys; i += 1) {
				if (event.getX() >= keyViews[i].getLeft() &&
					event.getX() < keyViews[i].getLeft() + keyViews[i].getWidth() &&
					event.getY() >= keyViews[i].getTop() &&
					event.getY() < keyViews[i].getTop() + keyViews[i].getHeight())
					break;		
			} //for
			// Nothing happens for a key that is already shown pressed. Otherwise it becomes the
			// only pressed key.
			if (i < maxKeys && !keyViews[i].isPress()) {	//用户选择了一个显示为弹起的按键
				keyViews[i].setPress(true);
				for (j = 0; j < maxKeys; j += 1) {
					if (j != i && keyViews[j].isPress()) //其余被按下的按键都弹起
						keyViews[j].setPress(false);
				}
				// A direction key records the start position once per press, so a whole hold
				// undoes as one step. It then hands the key index to a TimerTickThread and stores
				// it in pressedKey.
				if (i < 4) {
					synchronized(this) {
					if (selectedPiece != null) { //已选中某个拼片
						recordMove(0, selectedPiece, selectedPiece.getLeft(), selectedPiece.getTop());
						//需要启动一个循环线程负责移动拼片
						pressedKey = i;
						new TimerTickThread(this, i).start();
					} //if
					}
				}
			} //if
		} //if
		// Any lift releases every key and clears pressedKey.
		if (event.getAction() == MotionEvent.ACTION_UP) { //抬起某个按键
			for (i = 0; i < maxKeys; i += 1) { 	//使被按下的按键弹起
				if (keyViews[i].isPress())
					keyViews[i].setPress(false);
			} //for
			if (pressedKey != -1)
				pressedKey = -1;
		} //if
		if (event.getAction() == MotionEvent.ACTION_DOWN) { //用户刚刚进行一个手势操作
			// Only the vertical band of keyViews[0] is checked, so a touch at that height counts
			// as header at any x.
			if (event.getY() >= keyViews[0].getTop() && event.getY() < keyViews[0].getTop() + keyViews[0].getHeight())
				inHeaderArea = true;
			else
				inHeaderArea = false; //记录此次操作的位置信息
			touchDownX = event.getX();
			touchDownY = event.getY();
		} //if
		// Rotate, flip and undo fire on release over the key, not on press.
		if (event.getAction() == MotionEvent.ACTION_UP) { //触点离开屏幕
			for (i = 0; i < maxKeys; i += 1) { //检查抬起操作是否落在按键区域
				if (event.getX() >= keyViews[i].getLeft() &&
					event.getX() < keyViews[i].getLeft() + keyViews[i].getWidth() &&
					event.getY() >= keyViews[i].getTop() &&
					event.getY() < keyViews[i].getTop() + keyViews[i].getHeight())
					break;		
			} 
			if (i < maxKeys) {
				if (i == 4 || i == 5) {
					synchronized(this) {
					if (selectedPiece != null) {
						if (i == 4) { //旋转
							recordMove(1, selectedPiece, 0, 0);
							selectedPiece.rotateNext();
						} else if (i == 5) { //翻面
							recordMove(1, selectedPiece, 1, 0);
							selectedPiece.flip();
						}
						AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT,
								0, 0);	//在此基础上作修改
						lp.x = selectedPiece.getLeft();
						lp.y = selectedPiece.getTop();
						lp.width = selectedPiece.getWidthPx();
						lp.height = selectedPiece.getHeightPx();
						selectedPiece.setLayoutParams(lp);
						if (!locked)
							modified = true;
					} //if
					}
					return true;
				} //if
				if (i == 6) { //还原
					// head == tail means there is nothing to undo. Otherwise the head steps back
					// with wraparound, which matches recordMove because maxHistory equals
					// historySize / 8.
					if (historyHead != historyTail) {
						historyHead -= 1;
						if (historyHead < 0)
							historyHead = maxHistory - 1;
						switch (moveKinds[historyHead]) {
						case 0: //回退一次移动操作所需要的还原方式
							AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT,
									0, 0);	//在此基础上作修改
							lp.x = moveXs[historyHead];
							lp.y = moveYs[historyHead];
							lp.width = moveePieces[historyHead].getWidthPx();
							lp.height = moveePieces[historyHead].getHeightPx();
							moveePieces[historyHead].setLayoutParams(lp);
							break;
						case 1: //回退一次旋转或翻面所需要的还原方式
							// A rotation is reversed with rotatePrev, and a flip is reversed by
							// flipping again.
							if (moveXs[historyHead] == 0)
								moveePieces[historyHead].rotatePrev();
							else
								moveePieces[historyHead].flip();
							lp = new AbsoluteLayout.LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT,
									0, 0);	//在此基础上作修改
							lp.x = moveePieces[historyHead].getLeft();
							lp.y = moveePieces[historyHead].getTop();
							lp.width = moveePieces[historyHead].getWidthPx();
							lp.height = moveePieces[historyHead].getHeightPx();
							moveePieces[historyHead].setLayoutParams(lp);
							break;
						} //switch
					} //if
					return true;
				} //if
				return true;
			} //if
			//用户选择了通常图形区域
			if (touchDownY < keyViews[0].getTop()) {
				//选中某个图形
				synchronized(this) {
				i = findPieceAt(touchDownX, touchDownY);
				if (i < 0) {
					//撤消可能的选择
					if (selectedPiece != null) {
						selectedPiece.setSelected(false);
						selectedPiece = null;
					} //if
					return true;
				} //if
				// An exact tap only selects and raises the piece, so no history entry is made.
				if (event.getX() == touchDownX && event.getY() == touchDownY) {
					//此次操作并没有产生移动效果
					if (selectedPiece != pieces[i]) {
						//撤消可能的选择
						if (selectedPiece != null)
							selectedPiece.setSelected(false);
						//刚刚选中新的图形
						selectedPiece = pieces[i];
						selectedPiece.setSelected(true);
						selectedPiece.bringToFront();
						selectedPiece.setFront();
					} //if
					return true;
				} //if
				if (selectedPiece != pieces[i]) {
					//撤消可能的选择
					if (selectedPiece != null)
						selectedPiece.setSelected(false);
					//刚刚选中新的图形
					selectedPiece = pieces[i];
					selectedPiece.setSelected(true);
					selectedPiece.bringToFront();
					selectedPiece.setFront();
				} //if
				// The position before the drag is saved so undo can put the piece back.
				recordMove(0, selectedPiece, selectedPiece.getLeft(), selectedPiece.getTop());
				AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT,
						0, 0);	//在此基础上作修改
				// For example, with left at 100, a touch down at x 50 and a lift at x 80, the
				// piece moves to x 130.
				lp.x = selectedPiece.getLeft() + (int)(event.getX() - touchDownX);
				lp.y = selectedPiece.getTop() + (int)(event.getY() - touchDownY);
				lp.width = selectedPiece.getWidth();
				lp.height = selectedPiece.getHeight();
				selectedPiece.setLayoutParams(lp);
				if (!locked)
					modified = true;
				} //sync
			} //if
		} //if
		return true;
	}

	/**
	 * This is the handler that registerHandler passes to Comm.
	 */
	Handler updateHandler = new TangramHandler(this);

	Handler messageHandler = new TangramDialogHandler(this); //动态显示信息文字
}
