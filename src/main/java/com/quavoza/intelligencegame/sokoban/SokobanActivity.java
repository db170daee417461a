/*
 * Runs one Sokoban level on a grid drawn under a zoomable, pannable image. onCreate shows a
 * progress dialog, starts a loader thread, and registers with Comm so replies reach resultHandler.
 * Tapping a cell in the player's row or column walks the player there one cell at a time, pushing
 * at most one box. Each move is pushed onto a linked list of MoveRecord entries that undoMove
 * pops. replayNextMove steps through the comma-separated solution the same way, and restoreLevel
 * re-parses levelData to reset positions. Every move is animated on a PieceMoveThread starting
 * from the drawFrom points, and grid cells become screen pixels through drawMatrix's scale and
 * translation.
 */
package com.quavoza.intelligencegame.sokoban;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobads.InterstitialAd;
import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Analytics;
import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.CommCallback;
import com.quavoza.intelligencegame.ConnectUs;
import com.quavoza.intelligencegame.R;
import com.quavoza.intelligencegame.DownSoft;

/**
 * 推箱子
 *
 */
public class SokobanActivity extends Activity 
	implements View.OnTouchListener, CommCallback {
	
	int rows;								// 行总数
	int columns;							// 列总数
	/**
	 * Indexed as [column][row], i.e. cellMap[x][y]. The movement code lets the player and boxes
	 * enter only cells holding 2 or 3, and a level counts as solved when every box stands on a 3.
	 */
	int[][] cellMap;						// 方格(0：空白，1：墙壁，2：未达到，3：已达到)
	int boxCount;							// 箱子总数
	Point playerPosition;					// 玩家位置(X，Y)
	/**
	 * Grid coordinates in the same x = column, y = row order as cellMap; entry k belongs to
	 * boxViews[k].
	 */
	Point[] boxPositions;					// 箱子位置(X，Y)
	AbsoluteLayout panelLayout;				// 面板布局
	ImageView touchTarget;					// 点触目标
	ImageView[] boxViews;					// 箱子
	ImageView playerView;					// 玩家
	/**
	 * Screen pixel positions the move animation starts from; they are set just before each
	 * PieceMoveThread is started.
	 */
	Point playerDrawFrom;					// 玩家动画起始位置
	Point boxDrawFrom;						// 箱子动画起始位置
	TextView difficultyView;				// 难易度
	Bitmap background;						// 背景
	/**
	 * Holds the image's current transform: its scale (values 0 and 4) and translation (values 2
	 * and 5) convert grid cells to screen pixels. savedMatrix keeps the transform from the start
	 * of a drag or pinch, so each move event rebuilds from it instead of compounding.
	 */
	Matrix drawMatrix = new Matrix();		// 绘图参数
	Matrix savedMatrix = new Matrix();		// 缓冲的绘图参数
	private final int typeFloor = 0;		// 地面
	private final int typeWall = 1;			// 墙壁
	final int typeTarget = 2;		// 目的点（要送到指点位置的点）
	private final int typeReached = 3;		// 已达到
	int stepCount;							// 移动步数
	/**
	 * Head of a singly linked undo stack: each MoveRecord points to the one before it through
	 * previous, and null means the level is at its start.
	 */
	private MoveRecord lastMove;			// 上一次步骤
	boolean animating;						// 动画中标记
	boolean replaying;				// 解道时标记
	/**
	 * Character offset into solutionMoves of the next unread x,y pair.
	 */
	int replayIndex;						// 解道动画展示位
	int levelIndex;							// 难易度编号
	int levelCount;							// 难易度总数
	String levelData;						// 本关数据
	int sessionId;							// 关卡编号
	boolean solved;							// 过关后的标记
	TextView resultView;					// 过关后的描画指向		
	boolean ready;							// 就绪标记
	InterstitialAd interstitialAd;			// 插屏广告
	ProgressDialog progressDialog;			// 进度条
	AlertDialog alertDialog;				// 对话框
	boolean isLoaded;						// 关卡已取得
	boolean isFinished;						// 推箱子胜利
	boolean activityAlive;					// 后台状态
	int cellSize;							// 格子大小
	int pendingCount;						// 人物和箱子移动动画执行剩余次数
	int counter;
	/**
	 * Comma-separated target cells as x,y, with each number followed by a comma, e.g. "3,1,3,4,".
	 */
	String solutionMoves;					// 解答动作
	int touchState;							// 点触方式
	int retryCount;							// 获得次数
	/**
	 * Press position used to tell a tap from a drag; panning offsets are measured from touchPoint
	 * instead.
	 */
	private float touchDownX;				// Touchイベント時のＸ、Ｙ座標
	private float touchDownY;
	PointF touchPoint = new PointF();		// 点触位置
	PointF pinchCenter = new PointF();		// 双触点中点   
	/**
	 * Starts at 1 so the pinch ratio never divides by zero before the first two-finger touch.
	 */
	float pinchStartDistance = 1f;			// 双触点距离   
	final int stateNone = 0;				// 无效
	final int stateDrag = 1;				// 滑动
	final int statePinch = 2;				// 双触点
    final Handler uiHandler = new Handler();// UI线程处理
    final Runnable replayTask = new ReplayRunnable(this);
    Handler resultHandler = new ResultHandler(this);		// 结果回复
    Handler loadingHandler = new ProgressHandler(this);		// 进度条处理
    
    /**
     * 计算多个触点间的距离.
     */
    private float getFingerSpacing(MotionEvent event) {
       // Straight-line distance between the first two pointers, e.g. points (0,0) and (30,40) give
       // 50.
       float x = event.getX(0) - event.getX(1);
       float y = event.getY(0) - event.getY(1);
       return (float) Math.sqrt(x * x + y * y);
    }
    
    /**
     * 计算多个触点的中点.
     */
    private void setMidpoint(PointF pnt, MotionEvent event) {
       // Writes the average of the first two pointers into the caller's PointF rather than
       // returning a new one.
       float x = event.getX(0) + event.getX(1);
       float y = event.getY(0) + event.getY(1);
       pnt.set(x / 2, y / 2);
    }
    
    /**
     * 在状态文件中记录本关已通过。
     */
	private void saveProgress() {
		if (SokobanList.readState != null) {
			try {
				// One bit per level: level n lives in byte n / 8, bit n % 8. Level 10, for
				// example, sets mask 4 in byte 1.
				SokobanList.readState.seek(levelIndex / 8);
				byte info =
					SokobanList.readState.readByte();
				info |= 1 << levelIndex % 8;
				
				// Seeks back to the same offset, so the write lands on the byte that was just
				// read.
				SokobanList.readState.seek(levelIndex / 8);
				SokobanList.readState.writeByte(info);

			} catch (Exception ex) {
				// A failure is only logged, and the level is then not marked.
				AppLog.log(ex.toString());
			}
		}
	}

    /**
     * 依照「解道」展示，全自动一步步走。
     */
	final void replayNextMove() {
		
		// 位置回归
		if (!replaying) {
			// A fresh replay first resets the board to the level's start when the player has
			// already moved.
			if (lastMove != null) {
				restoreLevel();
			}
		}
		
		// Once every pair has been consumed, message 3 goes to resultHandler instead of a move.
		if (replayIndex >= solutionMoves.length()) {
			
			Message msg = new Message();
			msg.what = 3;
			resultHandler.sendMessage(msg);

		} else {
			
			// The matrix is read before positions change, so the start and end pixels use the same
			// transform.
			float[] matrixValues = new float[9];
			drawMatrix.getValues(matrixValues);

			int targetX;
			int targetY;
			// Reads the next x and y; if either has no trailing comma, the call returns without
			// moving anything.
			int p = solutionMoves.indexOf(",", replayIndex);
			if (p >= 0) {
				targetX = Integer.parseInt(
					solutionMoves.substring(replayIndex, p));
				
				replayIndex = p + 1;
				p = solutionMoves.indexOf(",", replayIndex);
				if (p >= 0) {
					targetY = Integer.parseInt(
						solutionMoves.substring(replayIndex, p));
					
					replayIndex = p + 1;
				} else {
					return;
				}
			} else {
				return;
			}
			
			MoveRecord theMove;
			theMove = new MoveRecord(this);
			theMove.fromSolution = true;
			theMove.playerX = playerPosition.x;
			theMove.playerY = playerPosition.y;
			theMove.boxIndex = -1;
		
			int pushedBox = -1;

			// Walks one cell per step, first along x until the column matches, then along y.
			// Unlike a tap, walls are not checked here, so the solution data must itself be legal.
			while (playerPosition.x != targetX ||
				   playerPosition.y != targetY) {
				
				int x = playerPosition.x;
				int y = playerPosition.y;
				
				if (playerPosition.x == targetX) {
					x = targetX;
					if (targetY > playerPosition.y) {
						y++;
					} else { // targetY < playerPosition.y			
						y--;
					}
					
				} else {
					y = playerPosition.y;
					if (targetX > playerPosition.x) {
						x++;
					} else { // targetX < playerPosition.x
						x--;
					}
				}
				
				// 确定移动位置是否有箱子
				int i;
				// After the first push, the same box is moved on every later step, because it
				// stays directly ahead of the player.
				if (pushedBox != -1) {
					i = pushedBox;
				} else {
					for (i = 0; i < boxCount; i++) {
						if (boxPositions[i].x == x &&
							boxPositions[i].y == y) {
							break;
						}
					}
				}
				if (i < boxCount) {
					
					if (pushedBox == -1) {
						// 记录箱子移动前位置，仅一次。
						theMove.boxIndex = i;
						theMove.boxX = boxPositions[i].x;
						theMove.boxY = boxPositions[i].y;
					}

					int x2 = x; // 箱子移动后位置
					int y2 = y;

					// The box lands one cell further in the step's direction; a player at (2,5)
					// stepping to (3,5) puts the box at (4,5).
					if (x < playerPosition.x) x2--;
					else if (x > playerPosition.x) x2++;
					if (y < playerPosition.y) y2--;
					else if (y > playerPosition.y) y2++;

					// 试移动箱子
					boxPositions[i].x = x2;
					boxPositions[i].y = y2;
	
					pushedBox = i;
				}

				playerPosition.x = x;
				playerPosition.y = y;
			}

			// 生成拖拽动画
			animating = true;
			replaying = true;
			
			// Pixel = translation + cellSize × cell × scale. With translation 20, cellSize 40,
			// scale 1.5 and column 3, that is 20 + 180 = 200.
			playerDrawFrom.x = 
				(int)matrixValues[2] + (int)(
				(double)cellSize * theMove.playerX * matrixValues[0]);
			
			playerDrawFrom.y = 
				(int)matrixValues[5] + (int)(
				(double)cellSize * theMove.playerY * matrixValues[4]);
			
			if (pushedBox != -1) {
				boxDrawFrom.x =
					(int)matrixValues[2] + (int)(
					(double)cellSize * theMove.boxX * matrixValues[0]);
				
				boxDrawFrom.y =
					(int)matrixValues[5] + (int)(
					(double)cellSize * theMove.boxY * matrixValues[4]);
			}
					
			// The thread animates from the drawFrom points to the player's new pixel position, and
			// also moves box pushedBox when it is not -1. The final false marks a forward move,
			// while undoMove passes true.
			Thread pieceThread = new PieceMoveThread(this, 
				(int)matrixValues[2] + (int)(
				(double)cellSize * playerPosition.x * matrixValues[0]),
				(int)matrixValues[5] + (int)(
				(double)cellSize * playerPosition.y * matrixValues[4]), 
				pushedBox, false); 
			
			pieceThread.start();

			// 添加移动记录
			theMove.previous = lastMove;
			// Replay steps join the same undo stack as taps and are told apart by fromSolution.
			lastMove = theMove;
			
			// Consuming the last pair marks the level as passed in the state file.
			if (replayIndex >= solutionMoves.length()) {
				saveProgress();
			}
		}
	}
	
	/**
	 * 通信回复
	 */
	@Override
	public int registerHandler(int field) {
		// Replies from Comm go to resultHandler, the same handler that receives the
		// replay-finished message 3.
		return Comm.registerHandler(resultHandler);
	}
	
    /**
     * 重置推箱子状态。
     */
	void restoreLevel() {

		float[] matrixValues = new float[9];
		drawMatrix.getValues(matrixValues);

		// levelData is comma-separated: two leading fields, then rows × columns cell fields, then
		// one more field, then boxCount x,y box pairs, then the player's x,y. This part only walks
		// past the commas up to the box data.
		int i = levelData.indexOf(",", 0);
		i = levelData.indexOf(",", i + 1);
		
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < columns; c++) {
				
				i = levelData.indexOf(",", i + 1);				
			}
		}

		// 跳过一个字段
		i = levelData.indexOf(",", i + 1);

		// 箱子位置
		for (int k = 0; k < boxCount; k++) {
						
			// Each number is read from just after the previous comma up to the next one, so every
			// value, including the player's y, needs a trailing comma.
			int iLast = i + 1;
			i = levelData.indexOf(",", i + 1);
						
			boxPositions[k].x = Integer.parseInt(					
				levelData.substring(iLast, i));
			
			iLast = i + 1;
			i = levelData.indexOf(",", i + 1);
						
			boxPositions[k].y = Integer.parseInt(					
				levelData.substring(iLast, i));			
		}
		
		// 人物位置
		int iLast = i + 1;
		i = levelData.indexOf(",", i + 1);
		playerPosition.x = Integer.parseInt(					
			levelData.substring(iLast, i));
		
		iLast = i + 1;
		i = levelData.indexOf(",", i + 1);
		playerPosition.y = Integer.parseInt(					
			levelData.substring(iLast, i));

		i = i + 1;

		// 各目的点处是否箱子
		for (int z = 0; z < boxCount; z++) {

			if (cellMap[boxPositions[z].x][boxPositions[z].y] == typeTarget) {
				boxViews[z].setImageResource(R.drawable.sokoban_box);
			} else {
				boxViews[z].setImageResource(R.drawable.sokoban_box_ok);
			}

			// 设定箱子位置
			AbsoluteLayout.LayoutParams parameters = new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.WRAP_CONTENT,							  
				AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				0,
				0);

			// Uses the same cell-to-pixel conversion as moves, so the views match the current zoom
			// and pan; width and height scale the cell size too.
			parameters.x = (int)matrixValues[2] + (int)(
				(double)cellSize * boxPositions[z].x * matrixValues[0]);

			parameters.y = (int)matrixValues[5] + (int)(
				(double)cellSize * boxPositions[z].y * matrixValues[4]);

			
			parameters.width = (int)((double)cellSize * matrixValues[0]);
			parameters.height = (int)((double)cellSize * matrixValues[4]);
			boxViews[z].setLayoutParams(parameters);
		}
		
		// 设定人物位置
		AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.WRAP_CONTENT,							  
				AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				0,
				0);
		
		param.x = (int)matrixValues[2] + (int)(
			(double)cellSize * playerPosition.x * matrixValues[0]);			

		param.y = (int)matrixValues[5] + (int)(
			(double)cellSize * playerPosition.y * matrixValues[4]);
		
		param.width = (int)((double)cellSize * matrixValues[0]);
		param.height = (int)((double)cellSize * matrixValues[4]);
		
		playerView.setLayoutParams(param);
		
		// 撤销过关后描画指向
		if (solved) {
			// Leaving the solved state lets taps move the player again.
			if (resultView.getVisibility() == View.VISIBLE) {
				resultView.setVisibility(View.INVISIBLE);
			}
			solved = false;
		}
		
		// 恢复初始设定
		lastMove = null;
		// Clearing lastMove empties the undo stack, and replayIndex restarts the solution from its
		// first pair.
		replayIndex = 0;
		replaying = false;
	}
	
	/**
	 * 重置箱子位置，等同悔棋一步。
	 */
	void undoMove() {
		
		// With an empty stack, only a short toast is shown.
		if (lastMove == null) {
			Toast.makeText(this, 
				"已经到最开始了!", Toast.LENGTH_SHORT).show();
		
		} else {

			float[] matrixValues = new float[9];
			drawMatrix.getValues(matrixValues);
			
			// 过关后撤销
			if (solved) {
				if (resultView.getVisibility() == View.VISIBLE) {
					resultView.setVisibility(View.INVISIBLE);
				}
				solved = false;
			}
			
			// 人物、箱子当前位置恢复
			playerPosition.x = lastMove.playerX;
			playerPosition.y = lastMove.playerY;
			
			// A boxIndex of -1 means the recorded move pushed no box.
			if (lastMove.boxIndex != -1) {
				boxPositions[lastMove.boxIndex].x = lastMove.boxX;
				boxPositions[lastMove.boxIndex].y = lastMove.boxY;
			}

			// 迁移界面旧位置
			animating = true;

			// The animation starts from where the views are on screen now and ends at the restored
			// cells; true tells PieceMoveThread this is an undo.
			playerDrawFrom.x = playerView.getLeft();
			playerDrawFrom.y = playerView.getTop();
			
			if (lastMove.boxIndex != -1) {
				boxDrawFrom.x = boxViews[lastMove.boxIndex].getLeft();
				boxDrawFrom.y = boxViews[lastMove.boxIndex].getTop();
			}

			Thread pieceThread = new PieceMoveThread(this, 
				(int)matrixValues[2] + (int)(
				(double)cellSize * playerPosition.x * matrixValues[0]),
				(int)matrixValues[5] + (int)(
				(double)cellSize * playerPosition.y * matrixValues[4]), 
				lastMove.boxIndex, true); 
			
			pieceThread.start();			
			
			// 撤销当前轨迹，返回上一轨迹。
			lastMove = lastMove.previous;
			
			// During a replay, replayIndex steps back over one x,y pair, and each lastIndexOf
			// moves to the start of the previous field. With "1,2,3,4," and replayIndex 8, the
			// first step gives 6 and the second gives 4, the start of "3,4,".
			if (replaying) {
				if (replayIndex >= 2) {
					replayIndex = solutionMoves.lastIndexOf(',', replayIndex - 2) + 1;
				}
				if (replayIndex >= 2) {
					replayIndex = solutionMoves.lastIndexOf(',', replayIndex - 2) + 1;
				}
			}
		}
	}

	/**
	 * 刷新箱子位置
	 */
	void updateLayout() {
		
		float[] matrixValues = new float[9];
		drawMatrix.getValues(matrixValues);

		// Called after every pan or zoom so the box and player views follow the board image.
		for (int i = 0; i < boxCount; i++) {

			AbsoluteLayout.LayoutParams parameters = new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.WRAP_CONTENT,							  
				AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				0,
				0);

			parameters.x = (int)matrixValues[2] + (int)(
				(double)cellSize * boxPositions[i].x * matrixValues[0]);			

			parameters.y = (int)matrixValues[5] + (int)(
				(double)cellSize * boxPositions[i].y * matrixValues[4]);
			
			parameters.width = (int)((double)cellSize * matrixValues[0]);
			parameters.height = (int)((double)cellSize * matrixValues[4]);
			boxViews[i].setLayoutParams(parameters);
		}

		// 刷新人物位置
		AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(
			AbsoluteLayout.LayoutParams.WRAP_CONTENT,							  
			AbsoluteLayout.LayoutParams.WRAP_CONTENT,
			0,
			0);
		
		param.x = (int)matrixValues[2] + (int)(
			(double)cellSize * playerPosition.x * matrixValues[0]);			

		param.y = (int)matrixValues[5] + (int)(
			(double)cellSize * playerPosition.y * matrixValues[4]);
		
		param.width = (int)((double)cellSize * matrixValues[0]);
		param.height = (int)((double)cellSize * matrixValues[4]);		
		playerView.setLayoutParams(param);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		// The custom title feature has to be requested before setContentView, and its layout is
		// set right after.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.sokobanpanel);
		
		getWindow().setFeatureInt(
				Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
			WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		TextView titlebarField =
			(TextView)findViewById(R.id.leftText);
		titlebarField.setText(getString(R.string.sokoban));
		
		// 难易度
		levelIndex = getIntent().getIntExtra("itemno", 0);
		// The title shows the level one-based as "n/total"; itemno 0 with itemsum 50 gives "1/50".
		levelCount = getIntent().getIntExtra("itemsum", 0);
		
		titlebarField = (TextView)
			findViewById(R.id.rightText);

		titlebarField.setText(
			Integer.toString(levelIndex + 1) + "/" + Integer.toString(levelCount));

		panelLayout = (AbsoluteLayout)
			findViewById(R.id.layout_panel);

		difficultyView = (TextView)
			findViewById(R.id.text_difficulty);
		
		resultView = (TextView)
			findViewById(R.id.text_result);
		
		ButtonClickListener listener =
			new ButtonClickListener(this);
		
		// 各按钮的事件监听
		Button btn = (Button)
			findViewById(R.id.button_renew);
		btn.setOnClickListener(listener);
		
		btn = (Button)
			findViewById(R.id.button_back);
		btn.setOnClickListener(listener);
		
		btn = (Button)
			findViewById(R.id.button_prev);
		btn.setOnClickListener(listener);
		
		btn = (Button)
			findViewById(R.id.button_next);
		btn.setOnClickListener(listener);
			
		btn = (Button)
			findViewById(R.id.button_answer);
		btn.setOnClickListener(listener);
		
		btn = (Button)
			findViewById(R.id.button_description);
		btn.setOnClickListener(listener);
		
		playerDrawFrom = new Point();
		boxDrawFrom = new Point();

		// 待机状态
		animating = false;
		activityAlive = true;
		ready = true;
		solved = false;
		lastMove = null;
		solutionMoves = null;
		replayIndex = 0;
		isLoaded = false;
		isFinished = false;
	    background = null;
	    progressDialog = new ProgressDialog(this);
    
		// The progress dialog is opened by posting a message carrying a "message" string to
		// loadingHandler, not by calling the dialog directly.
		Message msg = loadingHandler.obtainMessage();
		Bundle bnd = new Bundle();
		bnd.putString("message",
			getString(R.string.getting_sokoban));
				
		msg.setData(bnd);
		loadingHandler.sendMessage(msg);
		
		Comm.setCallback(this);
				
		// 多线程读取本关数据
		Thread doTask = new PuzzleLoader(this);		
		// Level data is loaded on a separate thread, so onCreate returns while the progress dialog
		// is up.
		doTask.start();
		
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setListener(new AdListener(this));
		interstitialAd.loadAd();
		
		new RefreshTimer(this).start();	
		Comm.setGameId(12);
		
		Analytics.logEvent("ig_sokoban");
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
		
		activityAlive = false;
		
		// 关闭进度条
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		
		// 背景图像回收
		if (background != null &&
			!background.isRecycled()) {
			// The background bitmap is recycled only if one was created and is not already
			// recycled.
			background.recycle();
		}
		
		// 取消通信回复处理
		Comm.setCallback(null);
	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
	  
      // The first press of back or home finishes with a slide-right animation; repeats and all
      // other keys go to the superclass.
      if (keyCode == KeyEvent.KEYCODE_BACK ||
		  keyCode == KeyEvent.KEYCODE_HOME) {
      	
      	if (msg.getRepeatCount() == 0) {      		
      		this.finish();		// 停止Activity
      		this.overridePendingTransition(R.anim.push_right_in, 
      										R.anim.push_right_out);	// 后退动画
      		return false;
      	}
      }
      return super.onKeyDown(keyCode, msg);
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
        
    	// Items are matched by title text, so these strings must match those added in
    	// onCreateOptionsMenu.
    	if (item.getTitle().equals(
  			getString(R.string.About))) {

    		Intent i = new Intent(this, ConnectUs.class);
    		startActivity(i);

    	} else if (item.getTitle().equals(
			getString(R.string.Update))) {

    		Intent i = new Intent(this, DownSoft.class);
    		startActivity(i);
    	}
    	this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    	return super.onOptionsItemSelected(item);
    }
	
	/**
	 * ＯｎＴｏｕｃｈイベント
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Only touches on the board image are handled; other views get false.
		if (v == touchTarget){
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: // 按下
            										 
            	// Every gesture starts from the image's current matrix, and savedMatrix plus
            	// touchPoint form the base that later drag and pinch events rebuild from.
            	drawMatrix.set(((ImageView)v).getImageMatrix());
            	savedMatrix.set(drawMatrix);
            	
            	touchPoint.set(event.getX(), event.getY());                        
                touchState = stateDrag;
                
                touchDownX = event.getX();
    	    	touchDownY = event.getY();
                break;
                
            case MotionEvent.ACTION_POINTER_DOWN: // 双触点
            										
               // A second finger starts a pinch only if the fingers are more than 10 pixels apart,
               // which also keeps the later scale ratio away from tiny divisors.
               pinchStartDistance = getFingerSpacing(event);
               if (pinchStartDistance > 10f) {
                  savedMatrix.set(drawMatrix);
                  setMidpoint(pinchCenter, event);
                  touchState = statePinch;
               }
            	
               break;
               
            case MotionEvent.ACTION_POINTER_UP: // 双触点释放
            	// Lifting one of two fingers ends the gesture, and the remaining finger does not
            	// resume dragging.
            	touchState = stateNone;
            	break;
               
            case MotionEvent.ACTION_UP: { // 放开
            	
            	touchState = stateNone;
            	
    	    	float[] matrixValues = new float[9];
    	    	drawMatrix.getValues(matrixValues);
    	    	    	    	
    	    	// A release counts as a tap when the finger moved less than one scaled cell, e.g.
    	    	// under 60 pixels at cellSize 40 and scale 1.5.
    	    	if (Math.sqrt((event.getX() - touchDownX) * 
    	    		(event.getX() - touchDownX) + 
    	    		(event.getY() - touchDownY) * 
    	    		(event.getY() - touchDownY))
    	    		< (double)cellSize * matrixValues[0]) {
    	    		

    	    		//单击事件
    	    		int c = (int)((double)((event.getX() - (int)matrixValues[2]) / 
    	    					matrixValues[0]) / (double)cellSize);
    	    		
    	    		// Pixel to cell reverses the drawing formula. With translation 20, scale 1.5
    	    		// and cellSize 40, x = 230 gives (210 / 1.5) / 40 = 3.5, truncated to column
    	    		// 3.
    	    		int r = (int)((double)((event.getY() - (int)matrixValues[5]) / 
    	    					matrixValues[4]) / (double)cellSize);
    	    						
    	    		if (c >= 0 && c < columns && r >= 0 && r < rows) {
    	    								
    	    			// Taps are ignored while an animation or replay runs, and after a solve a
    	    			// tap only hides the result text. Otherwise the target must hold 2 or 3,
    	    			// lie in the player's row or column, and not be the player's own cell.
    	    			if (!animating && !replaying) {
    	    				
        	    			// 胜利后点触，撤销描画指向
        	    			if (solved) {
    	        	    		if (resultView.getVisibility() == View.VISIBLE) {
    	        	    			resultView.setVisibility(View.INVISIBLE);
    	        	    		}
    	        	    		return false;
    	    				}
        	    			
        	    			// 点触位置不是可行走的格子
        	    			if (cellMap[c][r] != typeTarget && cellMap[c][r] != typeTarget + 1) {
    	       	    			return false;
    	    				}
        	    			
        	    			// 点触位置在现在位置的行或列
        	    			if (c != playerPosition.x && r != playerPosition.y) {
        	    				return false;
        	    			}

    	    				// 点触位置等于现在位置
    	    				if (c == playerPosition.x && r == playerPosition.y) {         
    	    					return false;
    	    				}

    	    				// The record keeps the player's position, and that of one box if it is
    	    				// pushed, from before the move, so undoMove can put them back.
    	    				MoveRecord theMove;
    	    				theMove = new MoveRecord(this);
    	    				theMove.fromSolution = false;
    	    				theMove.playerX = playerPosition.x;
    	    				theMove.playerY = playerPosition.y;
    	    				theMove.boxIndex = -1;
    	    			
    	    				int pushedBox = -1;

    	    				// 记忆行动内容
    	    				for (;;) {
    	    					
    	    					// Steps one cell at a time toward the tap. A cell not holding 2 or
    	    					// 3, or a box that cannot advance, stops the walk early, and cells
    	    					// already walked stay walked.
    	    					int moved = 0;
    	    					while (playerPosition.x != c ||
    	    						   playerPosition.y != r) {
    	    						
    	    						int x = playerPosition.x; // 玩家移动后位置
    	    						int y = playerPosition.y;

    	    						if (c == playerPosition.x) {
    	    							x = c;
    	    							if (r > playerPosition.y) {
    	    								y++;
    	    							} else { // r < playerPosition.y			
    	    								y--;
    	    							}
    	    						} else {
    	    							y = r;
    	    							if (c > playerPosition.x) {
    	    								x++;
    	    							} else { // c < playerPosition.x			
    	    								x--;
    	    							}
    	    						}

    	    						// 走的地方是目的点，才能够
    	    						if (cellMap[x][y] != typeTarget + 0 &&	// 未去到目的点
    	    							cellMap[x][y] != typeTarget + 1) {	// 已去到目的点
    	    							break; 
    	    						}

    	    						// 路径上有箱子
    	    						int i;
    	    						// Only the first box met is searched for; after that it is
    	    						// reused, since it stays just ahead.
    	    						if (pushedBox != -1) {
    	    							i = pushedBox;
    	    						} else {
    	    							// 确定移动位置是否有箱子						
        	    						for (i = 0; i < boxCount; i++) {
        	    							if (boxPositions[i].x == x &&
        	    								boxPositions[i].y == y) {
        	    								break;
        	    							}
        	    						}
    	    						}
    	    						if (i < boxCount) { // 找到箱子
    	    								    	    							
    	    							// 记录箱子移动前位置，仅一次。
    	    							if (pushedBox == -1) {
        	    							theMove.boxIndex = i;
        	    							theMove.boxX = boxPositions[i].x;
        	    							theMove.boxY = boxPositions[i].y;
    	    							}

    	    							int x2 = x; // 箱子移动后位置
    	    							int y2 = y;

    	    							if (x < playerPosition.x) x2--;
    	    							else if (x > playerPosition.x) x2++;
    	    							if (y < playerPosition.y) y2--;
    	    							else if (y > playerPosition.y) y2++;

    	    							// A push is refused when the cell behind the box does not
    	    							// hold 2 or 3 or already holds another box. The walk then
    	    							// ends before the player enters the box's cell.
    	    							if (cellMap[x2][y2] != typeTarget + 0 && 	//未去到目的点
    	    								cellMap[x2][y2] != typeTarget + 1) {	//已去到目的点
    	    								break;
    	    							}
    	    							
    	    							// 箱子前路有箱子
    	    							int k;
    	    							for (k = 0; k < boxCount; k++) {
    	    								if (boxPositions[k].x == x2 &&
    	    									boxPositions[k].y == y2) {
    	    									break;
    	    								}
    	    							}
    	    							if (k < boxCount) {
    	    								break;
    	    							}
    	    							
    	    							// 试移动箱子
    	    							boxPositions[i].x = x2;
    	    							boxPositions[i].y = y2;
    	    							pushedBox = i;

    	    						}

    	    						// 玩家移动
    	    						playerPosition.x = x;
    	    						playerPosition.y = y;

    	    						moved = 1;
    	    					}

    	    					// Nothing is recorded or animated when the very first step was
    	    					// blocked.
    	    					if (moved != 0) {			
    	    						
    	    						// 生成拖拽动画
    	    						animating = true;
    	    						// Solved only when every box sits on a cell of value 3; one
    	    						// box elsewhere clears it.
    	    						solved = true;

    	    						for (int k = 0; k < boxCount; k++) {
    	    							if (cellMap[boxPositions[k].x][boxPositions[k].y] != typeTarget + 1) {
    	    								solved = false;
    	    								break;
    	    							}
    	    						}
    	    							
    	    						// Unlike replay, a tap animates from the views' current screen
    	    						// positions.
    	    						playerDrawFrom.x = playerView.getLeft();
    	    						playerDrawFrom.y = playerView.getTop();
    	    						
    	    						if (pushedBox != -1) {
    	    							boxDrawFrom.x = boxViews[pushedBox].getLeft();
    	    							boxDrawFrom.y = boxViews[pushedBox].getTop();
    	    						}
    	    						
    	    						Thread pieceThread = new PieceMoveThread(
    	    							this, 
    	    							(int)matrixValues[2] + (int)
    	    							((double)cellSize * playerPosition.x * matrixValues[0]),
    	    							(int)matrixValues[5] + (int)
    	    							((double)cellSize * playerPosition.y * matrixValues[4]), 
    	    							pushedBox, false); 
    	    						
    	    						pieceThread.start();
    	
    	    						// 添加移动记录
    	    						theMove.previous = lastMove;
    	    						lastMove = theMove;
    	    						
    	    						if (solved) {
    	    							saveProgress();	
    	    						}
    	    						
    		    					return true;
    		    				}
    		    				// The for loop body runs only once: reaching here means nothing
    		    				// moved, and the tap is still consumed.
    		    				break;
    	    				}
    	    	            return true;
    	        		}
    	    		} // end of if (c >= 0 

    	    		// Taps outside the grid are consumed as well.
    	    		return true;
    	    	}
            	// A release that was not a tap falls out to apply the matrix and refresh the
            	// layout.
            	break;
            }

            case MotionEvent.ACTION_MOVE:

            	// A drag pans only after the finger leaves a radius of cellSize pixels, unscaled,
            	// around the press point. The offset is applied to savedMatrix, so each event
            	// replaces the previous translation instead of adding to it.
            	if (touchState == stateDrag){
        	    	float[] matrixValues = new float[9];
        	    	drawMatrix.getValues(matrixValues);
        	    	
        	    	if (Math.sqrt((event.getX() - touchDownX) * 
        	    		(event.getX() - touchDownX) + 
        	    		(event.getY() - touchDownY) * 
        	    		(event.getY() - touchDownY)) > cellSize) {
   		    	    	
        	    		drawMatrix.set(savedMatrix);
        	    		drawMatrix.postTranslate(
     	            				event.getX() - touchPoint.x,
     	            				event.getY() - touchPoint.y);
        	    	} else {        	    			
    	                return true;
        	    	}
    			} else if (touchState == statePinch){
    			    // The zoom factor is the new finger spacing over the starting spacing; 150 /
    			    // 100 scales by 1.5 around the first midpoint.
    			    float newDistance = getFingerSpacing(event);
    			    if (newDistance > 10f) {
    			    	drawMatrix.set(savedMatrix);
    			        float scale = newDistance / pinchStartDistance;   
    			        drawMatrix.postScale(scale, scale, pinchCenter.x, pinchCenter.y);
    			    }
    			}
                break;

            default:
            	break;
            }
            ((ImageView) v).setImageMatrix(drawMatrix);
            
            // Boxes and the player are separate views, so they are repositioned each time the
            // board image's matrix is applied.
            updateLayout();
            return true;
      
		} // end of if
		return false;
	}
}
