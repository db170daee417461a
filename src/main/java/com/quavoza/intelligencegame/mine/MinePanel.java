package com.quavoza.intelligencegame.mine;

import java.util.List;
import java.util.Random;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.CommCallback;
import com.quavoza.intelligencegame.R;
import com.quavoza.intelligencegame.WarSelect;

/**
 * Minesweeper. A tap opens a cell, a held touch sets or takes away a flag, a tap on an opened
 * number whose flags are all set opens the cells around it. The face smiles, shouts while a cell
 * is pressed, sweeps when a mine went off and laughs when the field is cleared; a tap on it starts
 * a new game. A board larger than the screen is dragged, or moved by a tap on its map in the head
 * band. In a battle both players sweep the same field and see the rival's on a second map.
 */
public class MinePanel extends Activity implements View.OnTouchListener, CommCallback{
	/**
	 * Battle frames, which the server relays to the other player: 0, 0, 0, the code, then its
	 * fields. START (seat 0): int columns, int rows, int mines, int seed; REVEAL: byte x, byte y,
	 * a cell opened or an opened number pressed; FLAG: byte x, byte y; READY (seat 1, while it has
	 * no round and when one arrives): seat 0 answers with START; AGAIN: the sender wants another round; TALK: GB2312 text.
	 */
	static final int FRAME_START = 1, FRAME_REVEAL = 2, FRAME_FLAG = 3, FRAME_READY = 4, FRAME_AGAIN = 5,
			FRAME_TALK = 7;
	/** Columns, rows and mines of each difficulty. */
	static final int[][] LEVELS = {{9, 9, 10}, {16, 16, 40}, {30, 16, 99}};
	/** A touch held this long (ms) flags instead of opening. */
	static final int LONG_PRESS = 500;
	/** No cell opened yet, playing, won, lost, waiting for the battle's round. */
	static final int READY = 0, PLAYING = 1, WON = 2, LOST = 3, WAITING = 4;
	static int level;

	int screenWidth, adHeight, bodyHeight, cellScale, headScale, columnCount, rowCount;
	/** 0 alone, 2 a battle through the server. */
	int battleMode;
	/** The seconds of the game. */
	int leftCounter;
	int resultType;
	volatile boolean resultShown, selfAgain, rivalAgain;
	final Object pendingLock = new Object();
	final int[] pendingX = new int[1000], pendingY = new int[1000];
	int pendingReadIndex, pendingWriteIndex;
	Bitmap smileFaceBitmap, shoutFaceBitmap, sweepFaceBitmap, laughFaceBitmap;
	Bitmap blankCellBitmap, faultCellBitmap, mineCellBitmap, signCellBitmap;
	Bitmap[] numberBitmaps, altNumberBitmaps, digitBitmaps;
	AbsoluteLayout headLayout, bodyVesselLayout, bodyLayout;
	ImageView faceView;
	ImageView[] leftDigitViews, mineCountDigitViews;
	ImageView[][] cellViews;
	MineArea[] mineAreas;
	TextView resultTextView;
	Cell face = new Cell();
	Cell[][] cells;
	MineField mineField, rivalField;
	int state;
	/** How far the board is moved to show its right and lower parts. */
	int scrollX, scrollY;
	boolean layoutReady;
	/** The battle: this player's seat (0 invited, 1 agreed) and the round's seed (0 none yet). */
	int seat, roundSeed;

	private int touchX = -1, touchY, downScrollX, downScrollY;
	private float downX, downY;
	private boolean dragging, faceDown;

	final Handler handler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg){
			if(msg.what >= 100 && msg.what < 200){
				if(msg.obj instanceof byte[] && msg.arg1 >= 0 && msg.arg1 < 0x100)
					frame((byte[])msg.obj);
				else Comm.handleCommonMessage(MinePanel.this, msg);
			}
		}
	};

	/** Once a second: the game's seconds; in a battle the callback and seat 1's READY. */
	private final Runnable ticker = new Runnable(){
		public void run(){
			if(state == PLAYING && layoutReady && leftCounter < 999){
				leftCounter++;
				new BoardRefresher(MinePanel.this).run();
			}
			if(battleMode != 0){
				// The hall's screens clear Comm's callback when they close, after this one is back.
				Comm.setCallback(MinePanel.this);
				if(seat == 1 && roundSeed == 0) sendFrame(FRAME_READY, new byte[0]);
			}
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.minepanel);
		View.OnClickListener listener = new View.OnClickListener(){
			public void onClick(View v){
				buttonClicked(v);
			}
		};
		findViewById(R.id.button_difficulty).setOnClickListener(listener);
		findViewById(R.id.button_war).setOnClickListener(listener);
		findViewById(R.id.button_talk).setOnClickListener(listener);
		findViewById(R.id.button_again).setOnClickListener(listener);
		columnCount = LEVELS[level][0];
		rowCount = LEVELS[level][1];
		Comm.setCallback(this);
		// Posted to a view, it runs after the first layout pass, when the heights are known.
		findViewById(R.id.layout_buttons).post(new LayoutInitializer(this));
		handler.postDelayed(ticker, 1000);
	}

	@Override
	protected void onResume(){
		super.onResume();
		Comm.setCallback(this);
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		handler.removeCallbacks(ticker);
		resultShown = false;
		if(battleMode != 0){
			// Ends the match on the server (0x1F73).
			byte[] request = {0, 0, 0x1F, 0x73};
			Comm.sendCommand(request, 4, null);
		}
		Comm.setCallback(null);
	}

	@Override
	public int registerHandler(int tag){
		return Comm.registerHandler(handler);
	}

	/** Called by LayoutInitializer once the views and bitmaps exist: writes the numbers, starts a game. */
	void onLayoutReady(){
		int[] colours = {0, Color.BLUE, 0xFF2E7D32, Color.RED, 0xFF1A237E, 0xFF8D1C1C, 0xFF00838F, Color.BLACK, Color.DKGRAY};
		for(int i = 1; i < 9; i++){
			numberBitmaps[i] = label(numberBitmaps[i], i, colours[i]);
			altNumberBitmaps[i] = label(altNumberBitmaps[i], i, colours[i]);
		}
		for(int i = 0; i < 10; i++)
			digitBitmaps[i] = label(digitBitmaps[i], i, Color.RED);
		layoutReady = true;
		if(battleMode != 0 && seat == 0){
			newGame(1+new Random().nextInt(0x7FFFFFFE));
			state = WAITING;
			sendStart();
		}
		else{
			newGame(roundSeed);
			if(battleMode != 0 && roundSeed == 0) state = WAITING;
		}
	}

	/** The bitmap with the number written on it. */
	private static Bitmap label(Bitmap bitmap, int number, int colour){
		Bitmap b = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(colour);
		paint.setFakeBoldText(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(Math.min(b.getWidth(), b.getHeight())*3/4);
		new Canvas(b).drawText(String.valueOf(number), b.getWidth()/2f, (b.getHeight()-paint.ascent()-paint.descent())/2, paint);
		return b;
	}

	/**
	 * A new board. Seed 0 places the mines at the first tap, away from it; a battle's seed places
	 * them now, on the rival's copy too.
	 */
	void newGame(int seed){
		roundSeed = seed;
		mineField = new MineField(columnCount, rowCount, LEVELS[level][2]);
		rivalField = null;
		if(seed != 0){
			mineField.place(seed, -1, -1);
			rivalField = new MineField(columnCount, rowCount, LEVELS[level][2]);
			rivalField.place(seed, -1, -1);
		}
		state = READY;
		leftCounter = 0;
		cells = new Cell[columnCount][rowCount];
		for(int i = 0; i < columnCount; i++)
			for(int j = 0; j < rowCount; j++){
				cells[i][j] = new Cell();
				cells[i][j].bitmap = blankCellBitmap;
			}
		face.bitmap = smileFaceBitmap;
		resultShown = selfAgain = rivalAgain = false;
		if(resultTextView != null) resultTextView.setVisibility(View.INVISIBLE);
		findViewById(R.id.button_again).setVisibility(View.GONE);
		scrollBoard(0, 0);
		if(mineAreas[1] != null) mineAreas[1].invalidate();
		handler.post(new BoardRefresher(this));
	}

	/** Builds the head and the board again, after what is queued, for other sizes or a battle. */
	void relayout(final int columns, final int rows){
		layoutReady = false;
		handler.post(new Runnable(){
			public void run(){
				columnCount = columns;
				rowCount = rows;
				synchronized(pendingLock){
					pendingReadIndex = pendingWriteIndex;
				}
				headLayout.removeAllViews();
				bodyLayout.removeAllViews();
				if(resultTextView != null) bodyVesselLayout.removeView(resultTextView);
				new LayoutInitializer(MinePanel.this).run();
			}
		});
	}

	boolean playable(){
		return layoutReady && (state == READY || state == PLAYING);
	}

	/** What a cell of this player's board shows now. */
	Bitmap bitmapOf(int x, int y){
		MineField f = mineField;
		boolean lost = state == LOST && f.exploded;
		if(f.state[x][y] == MineField.OPEN) return f.mine[x][y] ? faultCellBitmap : numberBitmaps[f.number(x, y)];
		if(f.state[x][y] == MineField.FLAG) return lost && !f.mine[x][y] ? faultCellBitmap : signCellBitmap;
		return lost && f.mine[x][y] ? mineCellBitmap : blankCellBitmap;
	}

	void show(int x, int y){
		cells[x][y].bitmap = bitmapOf(x, y);
		queue(x, y);
	}

	/** Queues one cell for PendingCellUpdater. */
	void queue(int x, int y){
		synchronized(pendingLock){
			pendingX[pendingWriteIndex] = x;
			pendingY[pendingWriteIndex] = y;
			pendingWriteIndex = (pendingWriteIndex+1)%1000;
		}
		handler.post(new PendingCellUpdater(this));
	}

	void reveal(int x, int y){
		if(mineField.state[x][y] == MineField.FLAG) return;
		if(!mineField.placed) mineField.place(System.nanoTime(), x, y);
		boolean started = mineField.opened > 0;
		List<int[]> opened = mineField.reveal(x, y);
		if(opened.isEmpty()) return;
		if(battleMode != 0) sendFrame(FRAME_REVEAL, new byte[]{(byte)x, (byte)y});
		state = PLAYING;
		if(mineField.exploded){
			state = LOST;
			face.bitmap = sweepFaceBitmap;
			showAll();
			if(battleMode != 0) battleOver(started ? 1 : 4);
		}
		else if(mineField.cleared()){
			state = WON;
			for(int i = 0; i < columnCount; i++)
				for(int j = 0; j < rowCount; j++)
					if(mineField.state[i][j] == MineField.HIDDEN) mineField.toggleFlag(i, j);
			face.bitmap = laughFaceBitmap;
			showAll();
			if(battleMode != 0) battleOver(0);
		}
		else for(int[] c : opened) show(c[0], c[1]);
		mineAreas[0].invalidate();
	}

	void flag(int x, int y){
		if(!mineField.toggleFlag(x, y)) return;
		if(battleMode != 0) sendFrame(FRAME_FLAG, new byte[]{(byte)x, (byte)y});
		show(x, y);
		handler.post(new MineCountUpdater(this));
		mineAreas[0].invalidate();
	}

	private void showAll(){
		for(int i = 0; i < columnCount; i++)
			for(int j = 0; j < rowCount; j++)
				cells[i][j].bitmap = bitmapOf(i, j);
		handler.post(new BoardRefresher(this));
	}

	/** Moves the board so that board pixel (x, y) is at the top left of its area, within limits. */
	void scrollBoard(int x, int y){
		int width = columnCount*32*cellScale+12*cellScale, height = rowCount*32*cellScale+12*cellScale;
		scrollX = Math.max(0, Math.min(x, width-screenWidth));
		scrollY = Math.max(0, Math.min(y, height-(bodyHeight-56*headScale)));
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams)bodyLayout.getLayoutParams();
		lp.x = width >= screenWidth ? -scrollX : (screenWidth-width)/2;
		lp.y = -scrollY;
		bodyLayout.setLayoutParams(lp);
		mineAreas[0].invalidate();
	}

	public boolean onTouch(View v, MotionEvent event){
		if(!layoutReady) return false;
		if(v == headLayout) return touchHead(event);
		int unit = 32*cellScale;
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			downX = event.getRawX();
			downY = event.getRawY();
			downScrollX = scrollX;
			downScrollY = scrollY;
			dragging = false;
			float x = event.getX()-6*cellScale, y = event.getY()-6*cellScale;
			touchX = x < 0 || y < 0 || x >= columnCount*unit || y >= rowCount*unit ? -1 : (int)x/unit;
			touchY = (int)y/unit;
			if(touchX >= 0 && playable()){
				face.bitmap = shoutFaceBitmap;
				handler.post(new FaceRefresher(this));
				if(mineField.state[touchX][touchY] == MineField.OPEN && mineField.number(touchX, touchY) > 0){
					cells[touchX][touchY].bitmap = altNumberBitmaps[mineField.number(touchX, touchY)];
					queue(touchX, touchY);
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if(!dragging && Math.abs(event.getRawX()-downX)+Math.abs(event.getRawY()-downY) > 16*cellScale){
				dragging = true;
				release();
			}
			if(dragging) scrollBoard(downScrollX-(int)(event.getRawX()-downX), downScrollY-(int)(event.getRawY()-downY));
			break;
		case MotionEvent.ACTION_UP:
			if(!dragging && touchX >= 0){
				int cx = touchX, cy = touchY;
				release();
				if(playable()){
					if(event.getEventTime()-event.getDownTime() >= LONG_PRESS) flag(cx, cy);
					else reveal(cx, cy);
				}
			}
			release();
			break;
		case MotionEvent.ACTION_CANCEL:
			release();
			break;
		}
		return true;
	}

	/** The pressed look ends: the face smiles again and a pressed number shows as before. */
	private void release(){
		if(touchX < 0) return;
		if(playable()){
			face.bitmap = smileFaceBitmap;
			handler.post(new FaceRefresher(this));
		}
		show(touchX, touchY);
		touchX = -1;
	}

	/** The head band: the face starts a new game, the map of a large board moves it. */
	private boolean touchHead(MotionEvent event){
		float x = event.getX(), y = event.getY();
		MineArea map = mineAreas[0];
		if(map.getVisibility() == View.VISIBLE && inside(map, x, y)){
			AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams)map.getLayoutParams();
			scrollBoard((int)((x-lp.x)*map.boardWidth/lp.width)-map.viewWidth/2,
					(int)((y-lp.y)*map.boardHeight/lp.height)-map.viewHeight/2);
			return true;
		}
		if(event.getAction() == MotionEvent.ACTION_DOWN) faceDown = inside(faceView, x, y);
		else if(event.getAction() == MotionEvent.ACTION_UP){
			if(faceDown && inside(faceView, x, y) && battleMode == 0) newGame(0);
			faceDown = false;
		}
		return true;
	}

	private static boolean inside(View v, float x, float y){
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams)v.getLayoutParams();
		return x >= lp.x && y >= lp.y && x < lp.x+lp.width && y < lp.y+lp.height;
	}

	void buttonClicked(View v){
		int id = v.getId();
		if(id == R.id.button_difficulty){
			new AlertDialog.Builder(this).setTitle(R.string.mine_difficulty)
			.setSingleChoiceItems(R.array.mine_levels, level, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which){
					dialog.dismiss();
					if(which != level){
						level = which;
						relayout(LEVELS[level][0], LEVELS[level][1]);
					}
				}
			}).show();
		}
		else if(id == R.id.button_war){
			Intent intent = new Intent(this, WarSelect.class);
			intent.putExtra("gametype", "mine");
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
		else if(id == R.id.button_talk){
			final EditText edit = new EditText(this);
			new AlertDialog.Builder(this).setTitle(R.string.mine_talk).setView(edit)
			.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which){
					String text = edit.getText().toString();
					if(text.length() > 0) sendFrame(FRAME_TALK, text.getBytes(java.nio.charset.Charset.forName("GB2312")));
				}
			}).setNegativeButton(R.string.Cancel, null).show();
		}
		else if(id == R.id.button_again){
			selfAgain = true;
			sendFrame(FRAME_AGAIN, new byte[0]);
			v.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent){
		super.onActivityResult(requestCode, resultCode, intent);
		// A match agreed in the hall: WarSelect hands on the seat (warphoneid).
		if(requestCode == 0 && resultCode == RESULT_OK && intent != null && "wan".equals(intent.getStringExtra("wartype"))){
			battleMode = 2;
			seat = Integer.parseInt(intent.getStringExtra("warphoneid"));
			roundSeed = 0;
			Comm.setCallback(this);
			relayout(columnCount, rowCount);
		}
	}

	void sendFrame(int code, byte[] fields){
		byte[] request = new byte[4+fields.length];
		request[3] = (byte)code;
		System.arraycopy(fields, 0, request, 4, fields.length);
		Comm.sendCommand(request, request.length, false);
	}

	private void sendStart(){
		byte[] b = new byte[16];
		int[] v = {columnCount, rowCount, LEVELS[level][2], roundSeed};
		for(int i = 0; i < 16; i++) b[i] = (byte)(v[i/4] >> (24-i%4*8));
		sendFrame(FRAME_START, b);
	}

	/** The battle's end for this player: resultType as ResultDisplayer reads it. */
	void battleOver(int type){
		if(resultShown) return;
		resultShown = true;
		resultType = type;
		if(state != LOST && state != WON){
			state = type == 0 || type == 3 ? WON : LOST;
			face.bitmap = type == 3 ? laughFaceBitmap : type == 2 ? sweepFaceBitmap : smileFaceBitmap;
			handler.post(new FaceRefresher(this));
		}
		handler.post(new ResultDisplayer(this));
	}

	/** Both asked for another round: seat 0 deals it, seat 1 waits for it. */
	void restartBattle(){
		if(seat == 0){
			newGame(1+new Random().nextInt(0x7FFFFFFE));
			state = WAITING;
			sendStart();
		}
		else{
			newGame(0);
			state = WAITING;
		}
	}

	/** A battle frame from the rival. */
	void frame(byte[] b){
		if(battleMode == 0 || b.length < 4) return;
		int code = b[3];
		if(code == FRAME_START && seat == 1 && b.length >= 20 && Comm.readInt(b, 16) != roundSeed){
			for(int i = 0; i < LEVELS.length; i++)
				if(LEVELS[i][0] == Comm.readInt(b, 4) && LEVELS[i][1] == Comm.readInt(b, 8) && LEVELS[i][2] == Comm.readInt(b, 12))
					level = i;
			roundSeed = Comm.readInt(b, 16);
			sendFrame(FRAME_READY, new byte[0]);
			if(!layoutReady || columnCount != LEVELS[level][0] || rowCount != LEVELS[level][1])
				relayout(LEVELS[level][0], LEVELS[level][1]);
			else newGame(roundSeed);
		}
		else if(code == FRAME_READY && seat == 0 && roundSeed != 0 && !resultShown){
			sendStart();
			if(state == WAITING) state = READY;
		}
		else if((code == FRAME_REVEAL || code == FRAME_FLAG) && b.length >= 6 && rivalField != null && !resultShown
				&& rivalField.inside(b[4], b[5])){
			if(code == FRAME_FLAG) rivalField.toggleFlag(b[4], b[5]);
			else{
				boolean started = rivalField.opened > 0;
				rivalField.reveal(b[4], b[5]);
				if(rivalField.exploded) battleOver(started ? 3 : 5);
				else if(rivalField.cleared()) battleOver(2);
			}
			if(mineAreas[1] != null) mineAreas[1].invalidate();
		}
		else if(code == FRAME_AGAIN) rivalAgain = true;
		else if(code == FRAME_TALK)
			Toast.makeText(this, getString(R.string.mine_rival_says,
					new String(b, 4, b.length-4, java.nio.charset.Charset.forName("GB2312"))), Toast.LENGTH_LONG).show();
	}
}
