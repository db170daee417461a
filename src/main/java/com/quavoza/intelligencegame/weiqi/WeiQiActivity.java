/*
 * Shows a 19x19 Go board for one item of a list, replays its recorded moves, lets the user tap
 * extra stones and supports pan and pinch zoom. The board array holds -1, 0 or 1 per point.
 * placeStone applies capture and suicide rules through groupHasLiberty and removeGroup, which
 * share the groupPoints/groupCount scratch, and pushes a MoveNode so undoMove can restore captured
 * stones. replayMove reads the next x,y pair from moveLines at lineIndex/charIndex, and undoMove
 * walks that cursor back. Every stone and number view is placed by one formula from boardMatrix,
 * which onTouch updates and relayoutPieces reapplies.
 */
package com.quavoza.intelligencegame.weiqi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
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
import android.widget.AbsoluteLayout.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobads.InterstitialAd;
import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Analytics;
import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.CommCallback;
import com.quavoza.intelligencegame.ConnectUs;
import com.quavoza.intelligencegame.R;
import com.quavoza.intelligencegame.DownSoft;

/**
 * Receives Comm callbacks through registerHandler and touch events on the board image through
 * onTouch.
 */
public class WeiQiActivity extends Activity implements View.OnTouchListener, CommCallback {
	boolean alive;
	AbsoluteLayout boardLayout;
	ImageView boardImage;
	private PieceView[][] pieceViews;
	private DescView[][] descViews;
	private final int boardSize = 19;
	private final int boardArea = boardSize * boardSize;
	/**
	 * Each cell is -1 for empty, 1 for a black stone and 0 for a white one; placeStone writes 1
	 * when blackTurn is set.
	 */
	private int[][] board;
	private boolean blackTurn;
	/**
	 * Scratch list for the flood fill: callers put the start stone at index 0 and set groupCount
	 * to 1, groupHasLiberty appends stones as it finds them, and removeGroup reads the first
	 * groupCount entries. It has boardArea slots because a group can never exceed the board.
	 */
	private Point[] groupPoints;
	private int groupCount;
	/**
	 * Used with the 469 divisor in every position formula; with cellScale 469 and an identity
	 * matrix, board units map one to one onto pixels.
	 */
	int cellScale; // 缩放比例
	/**
	 * Number given to the next recorded stone's DescView; undoMove lowers it when it takes back a
	 * flagged move, and clearBoard resets it to 1.
	 */
	private int sequenceNumber;
	/**
	 * Top of the undo chain; each node lists the placed point first and then every stone that move
	 * captured.
	 */
	private MoveNode history;
	TextView stepTypeText;
	String moveRecord; // 形如x,y,color,
	String[] moveLines, moveLogs;
	String[] commentLines;
	int pageIndex;
	/**
	 * Row of moveLines being replayed; -1 until one is chosen, and clearBoard sets it back to -1.
	 */
	int lineIndex;
	/**
	 * Offset in moveLines[lineIndex] of the next x value; replayMove advances it past each x,y
	 * pair and undoMove moves it back.
	 */
	int charIndex;
	int sequenceLength;
	TextView statusText;
	ProgressDialog loadingDialog;
	AlertDialog alertDialog;
	boolean initialized;
	int itemNumber, itemCount;
	int stepSlot, flags, retryCount, pendingCount, sessionCounter;

	// 触摸屏相关
	private float touchDownX, touchDownY;
	/**
	 * Current pan/zoom of the board image; m[0]/m[4] are its scales and m[2]/m[5] its offsets,
	 * read by every layout formula.
	 */
	Matrix boardMatrix = new Matrix();
	/**
	 * Matrix at the start of a drag or pinch; each move event rebuilds boardMatrix from it, so
	 * changes don't add up between events.
	 */
	Matrix savedMatrix = new Matrix();
	final int modeNone = 0; // 不操作
	final int modeDrag = 1; // 滑动
	final int modePinch = 2; // 放大/缩小
	int touchMode = modeNone;
	PointF touchStart = new PointF();
	PointF pinchMidpoint = new PointF();
	float startSpacing = 1f;
	/**
	 * Tap threshold, scaled by 10/469 in onTouch.
	 */
	int touchSlop;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.weiqipannel);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 让屏幕常亮

		AppLog.log("WeiQiActivity create");

		// Position of this item in the list and the list size; the header shows itemNumber+1, so
		// the first item reads 1/n.
		itemNumber = getIntent().getIntExtra("itemno", 0);
		itemCount = getIntent().getIntExtra("itemsum", 0);
		((TextView) findViewById(R.id.rightText)).setText(new StringBuilder(Integer.toString(itemNumber + 1)).append("/").append(Integer.toString(itemCount)).toString());

		boardLayout = (AbsoluteLayout) findViewById(R.id.layout_panel);
		stepTypeText = (TextView) findViewById(R.id.text_step_type);

		blackTurn = true;
		pieceViews = new PieceView[boardSize][boardSize];
		descViews = new DescView[boardSize][boardSize];
		board = new int[boardSize][boardSize];
		for (int i = 0; i < boardSize; i++)
			for (int j = 0; j < boardSize; j++) {
				// Every point starts empty (-1); 0 would mean a white stone.
				board[i][j] = -1;
				descViews[i][j] = null;
			}
		groupPoints = new Point[boardArea];

		sequenceNumber = 1;
		history = null;
		sequenceLength = 0;
		lineIndex = -1;
		charIndex = 0;

		loadingDialog = null;

		// One listener serves all six toolbar buttons.
		ToolbarClickListener clickListener = new ToolbarClickListener(this);
		((Button) findViewById(R.id.button_full_screen)).setOnClickListener(clickListener);
		((Button) findViewById(R.id.button_renew)).setOnClickListener(clickListener);
		((Button) findViewById(R.id.button_answer)).setOnClickListener(clickListener);
		((Button) findViewById(R.id.button_back)).setOnClickListener(clickListener);
		((Button) findViewById(R.id.button_prev)).setOnClickListener(clickListener);
		((Button) findViewById(R.id.button_next)).setOnClickListener(clickListener);

		alive = true;
		// Registers for Comm callbacks; onDestroy clears this again.
		Comm.setCallback(this);
		initialized = true;
		loadingDialog = new ProgressDialog(this);
		// loadHandler was built on the main thread, so this message, carrying the loading text
		// under the key message, is handled after onCreate returns.
		Message message = loadHandler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString("message",
				getString(R.string.getting_weiqi));
		message.setData(bundle);
		loadHandler.sendMessage(message);
		new WeiQiFetchThread(this).start();
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setListener(new InterstitialListener(this));
		interstitialAd.loadAd();
		new IdleTimerThread(this).start();
		Comm.setGameId(11);
        Analytics.logEvent("ig_weiqi");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(this.getString(R.string.Update)).setIcon(
				android.R.drawable.ic_menu_recent_history);
		menu.add(this.getString(R.string.About)).setIcon(
				android.R.drawable.ic_menu_info_details);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press (repeat count 0) closes the activity with a slide-out animation and
		// returns false; held-key repeats go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			if (event.getRepeatCount() == 0) { // 第一个点退出键
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Marks the activity as gone, dismisses the dialog made in onCreate and stops Comm from
		// calling back into it.
		alive = false;
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		Comm.setCallback(null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items are told apart by title text; the left-slide transition runs even when no item
		// matched.
		if (item.getTitle().equals(this.getString(R.string.About))) {
			startActivity(new Intent(this, ConnectUs.class));
		} else if (item.getTitle().equals(this.getString(R.string.Update))) {
			startActivity(new Intent(this, DownSoft.class));
		}
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		return super.onOptionsItemSelected(item);
	}

	// 触摸屏的相关工具
	private float spacing(MotionEvent event) {
		// Distance between the first two pointers; only valid while at least two are down, as in
		// the pointer events that call it.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Plays the side to move at (xPos, yPos) if the point is on the board and empty. Neighbouring
	 * opponent groups left without a liberty are removed first; the stone then stays if it
	 * captured or its own group has a liberty, otherwise the cell is emptied again, so suicide is
	 * refused. saveRecord true adds a numbered DescView; every kept stone passes the turn and
	 * pushes a MoveNode.
	 */
	private void placeStone(int xPos, int yPos, boolean saveRecord) {
		// Read before any change so every view of this move uses the same transform.
		float[] m = new float[9];
		boardMatrix.getValues(m);

		if (xPos < 0 || xPos >= boardSize || yPos < 0 || yPos >= boardSize)
			return;
		if (board[xPos][yPos] != -1)
			return;

		// Undo record for this move: entry 0 is the placed point with its old value -1 and no
		// number, and removeGroup appends each captured stone after it. removeCount is the next
		// free slot.
		Point[] points = new Point[boardArea];
		int[] values = new int[boardArea];
		int[] scores = new int[boardArea];
		Point point = new Point(xPos, yPos);
		points[0] = point;
		values[0] = board[xPos][yPos];
		scores[0] = -1;
		int removeCount;
		removeCount = 1;
		if (blackTurn) {
			board[xPos][yPos] = 1;
		} else {
			board[xPos][yPos] = 0;
		}
		boolean isDeadGroup;
		isDeadGroup = false;
		// Opponent colour: 1-1 gives 0 (white) when black plays, 1-0 gives 1 when white plays.
		int color = 1 - board[xPos][yPos];

		// Each of the four neighbour checks seeds the flood fill afresh; if two sides touch the
		// same group, the second sees empty points after the first removal and skips it.
		if (xPos > 0) {
			point = new Point(xPos - 1, yPos);
			if (board[point.x][point.y] == color) {
				groupPoints[0] = point;
				groupCount = 1;
				if (!groupHasLiberty(point, color)) {
					// 这里去掉内存中的对手死子
					removeCount = removeGroup(points, values, scores,
							removeCount);
					isDeadGroup = true;
				}
			}
		}
		if (xPos < boardSize - 1) {
			point = new Point(xPos + 1, yPos);
			if (board[point.x][point.y] == color) {
				groupPoints[0] = point;
				groupCount = 1;
				if (!groupHasLiberty(point, color)) {
					// 这里去掉内存中的对手死子
					removeCount = removeGroup(points, values, scores,
							removeCount);
					isDeadGroup = true;
				}
			}
		}
		if (yPos > 0) {
			point = new Point(xPos, yPos - 1);
			if (board[point.x][point.y] == color) {
				groupPoints[0] = point;
				groupCount = 1;
				if (!groupHasLiberty(point, color)) {
					// 这里去掉内存中的对手死子
					removeCount = removeGroup(points, values, scores,
							removeCount);
					isDeadGroup = true;
				}
			}
		}
		if (yPos < boardSize - 1) {
			point = new Point(xPos, yPos + 1);
			if (board[point.x][point.y] == color) {
				groupPoints[0] = point;
				groupCount = 1;
				if (!groupHasLiberty(point, color)) {
					// 这里去掉内存中的对手死子
					removeCount = removeGroup(points, values, scores,
							removeCount);
					isDeadGroup = true;
				}
			}
		}
		// Own-group liberty check; a capture always frees a liberty next to the stone, so
		// isDeadGroup alone is enough to keep it.
		Point centerPoint = new Point(xPos, yPos);
		groupPoints[0] = centerPoint;
		groupCount = 1;
		if (isDeadGroup || groupHasLiberty(centerPoint, board[xPos][yPos])) {
			LayoutParams layoutParams = null;
			pieceViews[xPos][yPos] = new PieceView(WeiQiActivity.this, blackTurn);
			boardLayout.addView(pieceViews[xPos][yPos]);
			layoutParams = new AbsoluteLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0);
			// A piece is 24 board units square centred at 18+24*pos, so its corner sits at
			// 6+24*pos, scaled by cellScale/469 and the matrix scale, then shifted by the matrix
			// offset. With cellScale 469 and an identity matrix, column 3 gives x 78 and width 24.
			layoutParams.x = (int) m[2] + (int) ((xPos * 24 + 18 - 12) * cellScale * m[0] / 469);
			layoutParams.y = (int) m[5] + (int) ((yPos * 24 + 18 - 12) * cellScale * m[4] / 469);
			layoutParams.width = (int) ((24 * cellScale) * m[0] / 469);
			layoutParams.height = (int) ((24 * cellScale) * m[4] / 469);
			pieceViews[xPos][yPos].setLayoutParams(layoutParams);
			if (saveRecord) { // 加上编号
				descViews[xPos][yPos] = new DescView(
						WeiQiActivity.this, sequenceNumber++, blackTurn);

				boardLayout.addView(descViews[xPos][yPos]);
				layoutParams = new AbsoluteLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						0, 0);
				layoutParams.x = (int) m[2] + (int) ((xPos * 24 + 18 - 12) * cellScale * m[0] / 469);
				layoutParams.y = (int) m[5] + (int) ((yPos * 24 + 18 - 12)* cellScale * m[4] / 469);
				layoutParams.width = (int) ((24 * cellScale) * m[0] / 469);
				layoutParams.height = (int) ((24 * cellScale) * m[4] / 469);
				pieceViews[xPos][yPos].setLayoutParams(layoutParams);
				descViews[xPos][yPos].setLayoutParams(layoutParams);
			}
			// The turn passes only when the stone stays on the board.
			blackTurn = !blackTurn;
			MoveNode previous = history;
			// The node copies just the removeCount used entries of the scratch arrays.
			MoveNode current = new MoveNode(previous, removeCount, saveRecord);
			for (int i = 0; i < removeCount; i++) {
				current.points[i] = new Point(points[i].x, points[i].y);
				current.values[i] = values[i];
				current.scores[i] = scores[i];
			}
			history = current;
		} else {
			// Refused move: with no capture, only this cell was changed, so clearing it restores
			// the position; no view or history was touched.
			board[xPos][yPos] = -1;
		}
	}

	/**
	 * Average of the first two pointers, written into point; the pinch zoom scales around it.
	 */
	private void midpoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Only touches on boardImage are consumed; for any other view false is returned.
		if (view == boardImage) {
			switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// Starts from the image's current matrix, so a new gesture continues from the last
				// pan or zoom.
				boardMatrix.set(((ImageView) view).getImageMatrix());
				savedMatrix.set(boardMatrix);
				touchStart.set(motionEvent.getX(), motionEvent.getY());
				touchMode = modeDrag;
				touchDownX = motionEvent.getX();
				touchDownY = motionEvent.getY();
				break;
			case MotionEvent.ACTION_UP:
				touchMode = modeNone;
				// Distance between press and release; below the threshold the gesture counts as a
				// tap, not a drag. With touchSlop 469 the threshold is 10 pixels.
				double dis = Math.sqrt((motionEvent.getX() - touchDownX)
						* (motionEvent.getX() - touchDownX)
						+ (motionEvent.getY() - touchDownY)
						* (motionEvent.getY() - touchDownY));
				if (dis < touchSlop * 10.0 / 469.0) {
					int xPos, yPos;

					float[] m = new float[9];
					boardMatrix.getValues(m);
					// Inverse of the layout formula. With cellScale 469, m[0] 1 and m[2] 0, a tap
					// at x=90 gives (90-6)/24 = 3.5, rounded down to column 3. A tap left of or
					// above the board rounds down to a negative cell and is ignored.
					xPos = (int) Math.floor(((motionEvent.getX() - (int) m[2]) * 469 / m[0] / cellScale - 6) / 24);
					yPos = (int) Math.floor(((motionEvent.getY() - (int) m[5]) * 469 / m[4] / cellScale - 6) / 24);
					if (xPos < 0 || xPos >= boardSize || yPos < 0
							|| yPos >= boardSize)
						break;

					// Tapped stones are placed with saveRecord false, so they get no number.
					placeStone(xPos, yPos, false);
				}

				break;
			case MotionEvent.ACTION_POINTER_UP:
				touchMode = modeNone;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// A second finger starts a pinch only if the fingers are more than 10 pixels
				// apart, which keeps the zoom ratio from dividing by a tiny start spacing.
				startSpacing = spacing(motionEvent);
				if (startSpacing > 10f) {
					savedMatrix.set(boardMatrix);
					midpoint(pinchMidpoint, motionEvent);
					touchMode = modePinch;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Both modes rebuild from savedMatrix: a drag translates by the whole offset from
				// touchStart, and a pinch scales by newSpacing/startSpacing around the midpoint,
				// so fingers going from 100 to 150 pixels apart zoom 1.5x.
				if (touchMode == modeDrag) {
					boardMatrix.set(savedMatrix);
					boardMatrix.postTranslate(motionEvent.getX() - touchStart.x,
							motionEvent.getY() - touchStart.y);
				} else if (touchMode == modePinch) {
					float newSpacing = spacing(motionEvent);
					if (newSpacing > 10f) {
						boardMatrix.set(savedMatrix);
						boardMatrix.postScale(newSpacing / startSpacing,
								newSpacing / startSpacing, pinchMidpoint.x,
								pinchMidpoint.y);
					}
				}
				break;
			}
			((ImageView) view).setImageMatrix(boardMatrix);
			// Runs after every event, including down and up, so stones and numbers follow the
			// image.
			relayoutPieces();
			return true;
		}
		return false;
	}

	// 回放一手棋
	final void replayMove() {
		int pos;
		while (history != null && history.flag != true) {
			undoMove();
		}
		// Lines are runs of x,y, pairs; in 3,4,5,6, with charIndex 4 this reads x 5 and y 6 and
		// leaves charIndex at 8.
		pos = moveLines[lineIndex].indexOf(",", charIndex);
		if (pos >= 0) {
			int xPos;
			xPos = Integer.parseInt(moveLines[lineIndex].substring(charIndex,
					pos));

			charIndex = pos + 1;
			pos = moveLines[lineIndex].indexOf(",", charIndex);
			if (pos >= 0) {
				int yPos;
				yPos = Integer.parseInt(moveLines[lineIndex].substring(
						charIndex, pos));

				charIndex = pos + 1;
				placeStone(xPos, yPos, true);
				// Reaching the end of the line marks the item as read by setting bit itemNumber%8
				// of byte itemNumber/8 in the read-state file; item 13 sets mask 32 in byte 1.
				if (charIndex >= moveLines[lineIndex].length()) {
					if (WeiQiList.readStateFile != null) {
						try {
							WeiQiList.readStateFile.seek(
								itemNumber / 8);
							byte b = WeiQiList.readStateFile.readByte();
							b |= 1 << (itemNumber % 8);
							// Seeks again because readByte moved the file pointer one byte
							// forward. Any failure is only logged and the replay goes on.
							WeiQiList.readStateFile.seek(
								itemNumber / 8);
							WeiQiList.readStateFile.writeByte(b);
						} catch (Exception e) {
							AppLog.log(e.toString());
						}
					}
				}
			}
		}
	}

	/**
	 * Reverses the newest MoveNode: occupied entries are the stone that was played and are
	 * removed, empty ones are captured stones and are put back with their colour and any saved
	 * number. Then the turn flips back and the node is unlinked. Does nothing when history is
	 * empty.
	 */
	final void undoMove() {
		Point point;
		float[] m = new float[9];
		boardMatrix.getValues(m);

		if (history == null)
			return;
		for (int i = 0; i < history.points.length; i++) {
			point = history.points[i];
			if (board[point.x][point.y] != -1) { // 棋子已在盘上，就哄走！
				boardLayout.removeView(pieceViews[point.x][point.y]);
				board[point.x][point.y] = -1;
				// 编号也哄走
				if (descViews[point.x][point.y] != null) {
					boardLayout.removeView(descViews[point.x][point.y]);
					descViews[point.x][point.y].refresh();
					descViews[point.x][point.y] = null;
				}
			} else { // 棋子被提，放回来！
				board[point.x][point.y] = history.values[i];

				LayoutParams layoutParams = null;
				pieceViews[point.x][point.y] = new PieceView(
						WeiQiActivity.this, history.values[i] == 1 ? true : false);
				boardLayout.addView(pieceViews[point.x][point.y]);
				layoutParams = new AbsoluteLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						0, 0);
				layoutParams.x = (int) m[2] + (int) ((point.x * 24 + 18 - 12) * cellScale * m[0] / 469);
				layoutParams.y = (int) m[5] + (int) ((point.y * 24 + 18 - 12)* cellScale * m[4] / 469);
				layoutParams.width = (int) ((24 * cellScale) * m[0] / 469);
				layoutParams.height = (int) ((24 * cellScale) * m[4] / 469);
				pieceViews[point.x][point.y].setLayoutParams(layoutParams);
				if (history.scores[i] != -1) {
					descViews[point.x][point.y] = new DescView(
							WeiQiActivity.this, history.scores[i],
							history.values[i] == 1 ? true : false);
					boardLayout.addView(descViews[point.x][point.y]);
					layoutParams = new AbsoluteLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT, 0, 0);
					layoutParams.x = (int) m[2] + (int) ((point.x * 24 + 18 - 12)* cellScale * m[0] / 469);
					layoutParams.y = (int) m[5] + (int) ((point.y * 24 + 18 - 12)* cellScale * m[4] / 469);
					layoutParams.width = (int) ((24 * cellScale) * m[0] / 469);
					layoutParams.height = (int) ((24 * cellScale) * m[4] / 469);
					pieceViews[point.x][point.y]
							.setLayoutParams(layoutParams);
					descViews[point.x][point.y]
							.setLayoutParams(layoutParams);
				}
			}
		}
		if (history.flag == true) {
			// For a flagged node charIndex moves back over one x,y, pair. With 3,4,5,6, and
			// charIndex 8 the comma at or before 6 is at 5 and the one before that at 3, so
			// charIndex becomes 4; from 4 the second search finds none and charIndex becomes 0.
			int pos = moveLines[lineIndex].lastIndexOf(",", charIndex - 2);
			if (pos >= 1) {
				pos = moveLines[lineIndex].lastIndexOf(",", pos - 1);
			}
			if (pos >= 0) {
				charIndex = pos + 1;
			} else
				charIndex = 0;
			// Only flagged nodes give back a move number.
			sequenceNumber--;
		}
		blackTurn = !blackTurn;
		MoveNode historyNode = history;
		// Unlinks both directions so the popped node no longer refers to the chain.
		history = history.prev;
		if (history != null) {
			history.next = null;
		}
		historyNode.prev = null;
	}

	/**
	 * Ignores arg, hands commHandler to Comm and returns whatever Comm.registerHandler returns.
	 */
	@Override
	public int registerHandler(int arg) {
		return Comm.registerHandler(commHandler);
	}

	// 即时刷新
	final Handler mainHandler = new Handler();
	final Runnable refreshTask = new UpdateViewRunnable(WeiQiActivity.this);

	/**
	 * Handler given to Comm through registerHandler.
	 */
	Handler commHandler = new WeiQiActivityHandler(this);
	/**
	 * Gets the loading message queued in onCreate.
	 */
	Handler loadHandler = new ProgressDialogHandler(this);

	InterstitialAd interstitialAd;

	/**
	 * Appends the groupCount stones found by groupHasLiberty to the undo arrays from index start,
	 * saving each stone's colour and its move number (or -1 if it had none), then removes their
	 * views and empties their points. Returns the next free index, so start 1 with a two-stone
	 * group gives 3.
	 */
	int removeGroup(Point[] points2, int[] values2, int[] scores, int start) {
		int pos;

		for (int index = 0; index < groupCount; index++) {
			pos = start++;
			Point point = groupPoints[index];
			points2[pos] = new Point(point.x, point.y);
			values2[pos] = board[point.x][point.y];
			if (descViews[point.x][point.y] != null) {
				scores[pos] = descViews[point.x][point.y].value;
			} else
				scores[pos] = -1;
			boardLayout.removeView(pieceViews[point.x][point.y]);
			// 编号也哄走
			if (descViews[point.x][point.y] != null) {
				boardLayout.removeView(descViews[point.x][point.y]);
				descViews[point.x][point.y].refresh();
				descViews[point.x][point.y] = null;
			}
			board[point.x][point.y] = -1;
		}

		return start;
	}

	/**
	 * Removes every stone and number view, resets turn, numbering and replay cursor, then redraws
	 * the starting stones from moveRecord.
	 */
	void clearBoard() {
		for (int xPos = 0; xPos < boardSize; xPos++) {
			for (int yPos = 0; yPos < boardSize; yPos++) {
				if (board[xPos][yPos] != -1) {
					boardLayout.removeView(pieceViews[xPos][yPos]);
					board[xPos][yPos] = -1;
					// 编号也哄走
					if (descViews[xPos][yPos] != null) {
						boardLayout.removeView(descViews[xPos][yPos]);
						descViews[xPos][yPos].refresh();
						descViews[xPos][yPos] = null;
					}
				}
			}
		}
		blackTurn = true;
		sequenceNumber = 1;
		charIndex = 0;
		lineIndex = -1;
		// The undo chain is dropped, not unwound, since the board has already been emptied.
		history = null;
		loadPosition();
	}

	/**
	 * Depth-first search over the group of colour group that contains point; callers must seed
	 * groupPoints[0] and set groupCount to 1. Returns true at the first empty neighbour, leaving
	 * groupPoints partial, and false only after every connected stone was added, so groupPoints
	 * then holds the whole group. Recursion can go as deep as the group is large, at most 361.
	 */
	boolean groupHasLiberty(Point point, int group) {
		int pos;
		Point nextPoint;

		if (point.x > 0) {
			nextPoint = new Point(point.x - 1, point.y);
			if (board[nextPoint.x][nextPoint.y] == -1)
				return true;
			if (board[nextPoint.x][nextPoint.y] == group) {
				// Scanning the stones found so far keeps each stone from being visited twice, so
				// the search ends even when the group forms a loop.
				for (pos = 0; pos < groupCount; pos++) {
					if (groupPoints[pos].x == nextPoint.x
							&& groupPoints[pos].y == nextPoint.y) {
						break;
					}
				}
				if (pos >= groupCount) {
					groupPoints[groupCount++] = nextPoint;
					if (groupHasLiberty(nextPoint, group))
						return true;
				}
			}
		}
		if (point.x < boardSize - 1) {
			nextPoint = new Point(point.x + 1, point.y);
			if (board[nextPoint.x][nextPoint.y] == -1)
				return true;
			if (board[nextPoint.x][nextPoint.y] == group) {
				for (pos = 0; pos < groupCount; pos++) {
					if (groupPoints[pos].x == nextPoint.x
							&& groupPoints[pos].y == nextPoint.y) {
						break;
					}
				}
				if (pos >= groupCount) {
					groupPoints[groupCount++] = nextPoint;
					if (groupHasLiberty(nextPoint, group))
						return true;
				}
			}
		}
		if (point.y > 0) {
			nextPoint = new Point(point.x, point.y - 1);
			if (board[nextPoint.x][nextPoint.y] == -1)
				return true;
			if (board[nextPoint.x][nextPoint.y] == group) {
				for (pos = 0; pos < groupCount; pos++) {
					if (groupPoints[pos].x == nextPoint.x
							&& groupPoints[pos].y == nextPoint.y) {
						break;
					}
				}
				if (pos >= groupCount) {
					groupPoints[groupCount++] = nextPoint;
					if (groupHasLiberty(nextPoint, group))
						return true;
				}
			}
		}
		if (point.y < boardSize - 1) {
			nextPoint = new Point(point.x, point.y + 1);
			if (board[nextPoint.x][nextPoint.y] == -1)
				return true;
			if (board[nextPoint.x][nextPoint.y] == group) {
				for (pos = 0; pos < groupCount; pos++) {
					if (groupPoints[pos].x == nextPoint.x
							&& groupPoints[pos].y == nextPoint.y) {
						break;
					}
				}
				if (pos >= groupCount) {
					groupPoints[groupCount++] = nextPoint;
					if (groupHasLiberty(nextPoint, group))
						return true;
				}
			}
		}

		return false;
	}

	/**
	 * Parses moveRecord as x,y,color, triples and draws each stone straight onto the board, color
	 * 1 as black, with no captures, history or numbers. A field that won't parse is logged and
	 * becomes 0; a triple without its closing comma ends the loop, so a trailing partial entry is
	 * dropped.
	 */
	void loadPosition() {
		int posX, posY;
		int player;
		int start, pos;

		float[] m = new float[9];
		boardMatrix.getValues(m);
		start = 0;
		while ((pos = moveRecord.indexOf(",", start)) >= 0) {
			try {
				posX = Integer.parseInt(moveRecord.substring(start, pos));
			} catch (NumberFormatException e) {
				AppLog.log("parseInt catch exception: " + e.toString());
				posX = 0;
			}
			start = pos + 1;
			pos = moveRecord.indexOf(",", start);
			if (pos < 0)
				break;
			try {
				posY = Integer.parseInt(moveRecord.substring(start, pos));
			} catch (NumberFormatException e) {
				AppLog.log("parseInt catch exception: " + e.toString());
				posY = 0;
			}
			start = pos + 1;
			pos = moveRecord.indexOf(",", start);
			if (pos < 0)
				break;
			try {
				player = Integer.parseInt(moveRecord.substring(start, pos));
			} catch (NumberFormatException e) {
				AppLog.log("parseInt catch exception: " + e.toString());
				player = 0;
			}
			start = pos + 1;

			pieceViews[posX][posY] = new PieceView(
					WeiQiActivity.this, player == 1);
			boardLayout.addView(pieceViews[posX][posY]);
			AbsoluteLayout.LayoutParams layoutParams = null;
			layoutParams = new AbsoluteLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0);
			layoutParams.x = (int) m[2] + (int) ((posX * 24 + 18 - 12) * cellScale * m[0] / 469);
			layoutParams.y = (int) m[5] + (int) ((posY * 24 + 18 - 12) * cellScale * m[4] / 469);
			layoutParams.width = (int) ((24 * cellScale) * m[0] / 469);
			layoutParams.height = (int) ((24 * cellScale) * m[4] / 469);
			pieceViews[posX][posY].setLayoutParams(layoutParams);
			board[posX][posY] = player;
		}
	}

	/**
	 * Reapplies the position formula to every occupied point and its number from the current
	 * boardMatrix; onTouch calls it after each event so the views track pan and zoom.
	 */
	void relayoutPieces() {
		LayoutParams layoutParams;
		float[] m = new float[9];
		boardMatrix.getValues(m);

		for (int xPos = 0; xPos < boardSize; xPos++) {
			for (int yPos = 0; yPos < boardSize; yPos++) {
				if (board[xPos][yPos] != -1) {
					layoutParams = new AbsoluteLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT, 0, 0);
					layoutParams.x = (int) m[2] + (int) ((xPos * 24 + 18 - 12) * cellScale * m[0] / 469);
					layoutParams.y = (int) m[5] + (int) ((yPos * 24 + 18 - 12) * cellScale * m[4] / 469);
					layoutParams.width = (int) ((24 * cellScale) * m[0] / 469);
					layoutParams.height = (int) ((24 * cellScale) * m[4] / 469);
					pieceViews[xPos][yPos].setLayoutParams(layoutParams);

					if (descViews[xPos][yPos] != null) {
						layoutParams = new AbsoluteLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT, 0, 0);
						layoutParams.x = (int) m[2] + (int) ((xPos * 24 + 18 - 12)* cellScale * m[0] / 469);
						layoutParams.y = (int) m[5] + (int) ((yPos * 24 + 18 - 12)* cellScale * m[4] / 469);
						layoutParams.width = (int) ((24 * cellScale) * m[0] / 469);
						layoutParams.height = (int) ((24 * cellScale) * m[4] / 469);
						descViews[xPos][yPos].setLayoutParams(layoutParams);
					}
				}
			}
		}
	}
}
