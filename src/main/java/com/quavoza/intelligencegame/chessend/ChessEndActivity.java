package com.quavoza.intelligencegame.chessend;

import java.util.ArrayList;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.CommCallback;
import com.quavoza.intelligencegame.ConnectUs;
import com.quavoza.intelligencegame.DownSoft;
import com.quavoza.intelligencegame.R;

/**
 * 象棋残局: one endgame on the 9x10 board, red (the player) at the bottom. It is fetched with
 * request 0x1FA9 (int number, 1-based); the reply is int length and the pieces as ASCII
 * "type,column,row," triples, int red moves to mate, int difficulty, then int length and the
 * GB2312 answer: red and black moves in turn, in Chinese notation ("车一进三"), split by spaces.
 * A red move the player makes must be the answer's; black's reply follows 600 ms later.
 */
public class ChessEndActivity extends Activity implements CommCallback, View.OnTouchListener,
		View.OnClickListener, Handler.Callback, InterstitialAdListener {
	ProgressDialog progressDialog;
	final Handler dialogHandler = new DialogHandler(this);
	/** what 0: poll the reply (MessagePollThread); 1: polling ended; 4: black's reply is due. */
	final Handler messageHandler = new Handler(this);
	final Handler uiHandler = new Handler();
	/** The interstitial ad, posted by IdleTimerThread. */
	final Runnable idleTask = new Runnable() {
		public void run() {
			if (interstitialAd.isAdReady())
				interstitialAd.showAd(ChessEndActivity.this);
			else
				interstitialAd.loadAd();
		}
	};
	boolean active;		//the screen is up: the ad timer runs
	int state;		//0 while the endgame is played; the ad timer runs only then
	boolean polling;	//the endgame's reply is awaited
	InterstitialAd interstitialAd;
	int itemNo, itemSum;
	private int ticket;
	private final byte[] reply = new byte[50000];
	private boolean loaded;	//the endgame has arrived
	String position;	//"type,column,row," triples
	int matesIn, difficulty;
	String[] answer;	//the moves, red first
	int movePos;		//moves played
	boolean answering;	//the answer is being shown
	boolean waiting;	//black's reply is due
	AbsoluteLayout layout;
	TextView answerText;
	double scale;		//pixels a unit; the board is 360 x 400 units, 40 a point
	final ArrayList<PieceView> pieces = new ArrayList<PieceView>();
	PieceView selected;
	/** Each move played: the piece, where it came from, what it took (or null). */
	private final ArrayList<Object[]> history = new ArrayList<Object[]>();

	@Override
	public int registerHandler(int tag) {
		return Comm.registerHandler(messageHandler);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.chessendpanel);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		itemNo = getIntent().getIntExtra("itemno", 0);
		itemSum = getIntent().getIntExtra("itemsum", 0);
		((TextView) findViewById(R.id.leftText)).setText(getString(R.string.chess_end));
		((TextView) findViewById(R.id.rightText)).setText((itemNo + 1) + "/" + itemSum);
		findViewById(R.id.button_answer).setOnClickListener(this);
		findViewById(R.id.button_back).setOnClickListener(this);
		findViewById(R.id.button_renew).setOnClickListener(this);
		answerText = (TextView) findViewById(R.id.text_answer);
		layout = (AbsoluteLayout) findViewById(R.id.layout_main);
		layout.setOnTouchListener(this);
		scale = getResources().getDisplayMetrics().widthPixels / 360.0;
		progressDialog = new ProgressDialog(this);
		showProgress(getString(R.string.getting_chessend));
		Comm.setCallback(this);
		int n = itemNo + 1;
		byte[] req = { 0, 0, 0x1f, (byte) 0xa9, (byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n };
		ticket = Comm.sendCommand(req, req.length, reply);
		polling = true;
		new MessagePollThread(this).start();
		active = true;
		state = 0;
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setListener(this);
		interstitialAd.loadAd();
		new IdleTimerThread(this).start();
	}

	void showProgress(String s) {
		Message m = dialogHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("message", s);
		m.setData(b);
		dialogHandler.sendMessage(m);
	}

	public boolean handleMessage(Message msg) {
		if (msg.what >= 100 && msg.what < 200) {
			Comm.handleCommonMessage(this, msg);
		} else if (msg.what == 0 && polling) {
			int n = Comm.pollResponse(ticket, reply);
			if (n != -2) {
				polling = false;
				if (n >= 0)
					readEndgame();
			}
		} else if (msg.what == 1) {
			showProgress("hide");
			if (loaded)
				resetBoard();
		} else if (msg.what == 4 && waiting) {
			waiting = false;
			playMove();
		}
		return true;
	}

	private void readEndgame() {
		try {
			int len = Comm.readInt(reply, 0);
			position = new String(reply, 4, len, "US-ASCII");
			matesIn = Comm.readInt(reply, 4 + len);
			difficulty = Comm.readInt(reply, 8 + len);
			int len2 = Comm.readInt(reply, 12 + len);
			answer = new String(reply, 16 + len, len2, "GB2312").trim().split("\\s+");
			loaded = true;
		} catch (Exception e) {
			AppLog.log(e.toString());
		}
	}

	/** Sets the endgame's pieces up again, as it was fetched. */
	void resetBoard() {
		layout.removeAllViews();
		pieces.clear();
		history.clear();
		selected = null;
		movePos = 0;
		answering = waiting = false;
		// the whole board in the space left by the text and the buttons, once that is known
		if (layout.getHeight() > 0)
			scale = Math.min(layout.getWidth() / 360.0, layout.getHeight() / 400.0);
		ImageView board = new ImageView(this);
		board.setImageResource(R.drawable.chessend_board);
		board.setScaleType(ImageView.ScaleType.FIT_XY);
		layout.addView(board, new AbsoluteLayout.LayoutParams((int) (360 * scale), (int) (400 * scale), 0, 0));
		String[] f = position.split(",");
		for (int i = 0; i + 2 < f.length; i += 3)
			addPiece(new PieceView(this, Integer.parseInt(f[i + 1]), Integer.parseInt(f[i + 2]),
					Integer.parseInt(f[i]), true, 0));
		showMoves();
	}

	private void addPiece(PieceView p) {
		pieces.add(p);
		layout.addView(p);
		place(p);
	}

	/** A piece stands on its point: 36 units wide, 2 units in from the point's 40-unit square. */
	private void place(PieceView p) {
		p.setLayoutParams(new AbsoluteLayout.LayoutParams((int) (36 * scale), (int) (36 * scale),
				(int) ((2 + p.column * 40) * scale), (int) ((2 + p.row * 40) * scale)));
	}

	PieceView pieceAt(int column, int row) {
		for (PieceView p : pieces)
			if (p.column == column && p.row == row)
				return p;
		return null;
	}

	/**
	 * The piece that the answer's next move names ("车一进三": name, its column word, direction,
	 * place), of the side to move: red on even moves.
	 */
	private PieceView answerPiece() {
		String m = answer[movePos];
		for (PieceView p : pieces)
			if (p.red == (movePos % 2 == 0) && p.name.equals(m.substring(0, 1)) && m.substring(1, 2).equals(p.label))
				return p;
		AppLog.log("chessend: no piece for " + m);
		return null;
	}

	/** Plays the answer's next move on the board. */
	void playMove() {
		if (movePos >= answer.length)
			return;
		String m = answer[movePos];
		PieceView p = answerPiece();
		if (p == null)
			return;
		int column = p.column, row = p.row;
		p.move(m.substring(2, 3), m.substring(3, 4));
		PieceView taken = null;
		for (PieceView q : pieces)
			if (q != p && q.column == p.column && q.row == p.row)
				taken = q;
		if (taken != null) {
			pieces.remove(taken);
			layout.removeView(taken);
		}
		history.add(new Object[] { p, column, row, taken });
		place(p);
		movePos++;
		showMoves();
		if (movePos >= answer.length) {
			Toast.makeText(this, getString(answering ? R.string.chessend_answer_end : R.string.chessend_solved),
					Toast.LENGTH_SHORT).show();
		} else if (movePos % 2 == 1) {
			waiting = true;
			new DelayedMessageThread(this).start();
		}
	}

	/** Takes back one move. */
	private void undoMove() {
		Object[] h = history.remove(history.size() - 1);
		PieceView p = (PieceView) h[0];
		p.setPosition((Integer) h[1], (Integer) h[2]);
		place(p);
		if (h[3] != null)
			addPiece((PieceView) h[3]);
		movePos--;
	}

	/** The endgame's goal, then the moves played so far. */
	private void showMoves() {
		StringBuilder s = new StringBuilder(getString(R.string.chessend_mates_in, matesIn));
		s.append(getString(R.string.comma)).append(getString(R.string.Difficult_)).append(difficulty).append('\n');
		for (int i = 0; i < movePos; i++)
			s.append(i % 2 == 0 ? (i / 2 + 1) + ". " : "  ").append(answer[i]).append(i % 2 == 0 ? "" : "\n");
		answerText.setText(s);
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_DOWN || !loaded || waiting || answering
				|| movePos >= answer.length)
			return false;
		int column = (int) (event.getX() / (40 * scale));
		int row = (int) (event.getY() / (40 * scale));
		if (column < 0 || column > 8 || row < 0 || row > 9)
			return false;
		PieceView p = pieceAt(column, row);
		if (p != null && p.red) {
			if (selected != null)
				selected.setBackgroundColor(Color.TRANSPARENT);
			selected = p;
			p.setBackgroundColor(Color.rgb(237, 28, 36));
		} else if (selected != null && selected.canMoveTo(column, row)) {
			// the answer's move: where its piece lands, the piece put back after the trial
			PieceView a = answerPiece();
			boolean right = false;
			if (a == selected) {
				String m = answer[movePos];
				int c = a.column, r = a.row;
				a.move(m.substring(2, 3), m.substring(3, 4));
				right = a.column == column && a.row == row;
				a.setPosition(c, r);
			}
			if (right) {
				selected.setBackgroundColor(Color.TRANSPARENT);
				selected = null;
				playMove();
			} else {
				Toast.makeText(this, getString(R.string.chessend_wrong), Toast.LENGTH_SHORT).show();
			}
		}
		return true;
	}

	public void onClick(View v) {
		if (!loaded || waiting)
			return;
		if (v.getId() == R.id.button_answer) {
			if (movePos >= answer.length)
				Toast.makeText(this, getString(R.string.chessend_answer_end), Toast.LENGTH_SHORT).show();
			else if (answering)
				playMove();
			else
				new AlertDialog.Builder(this).setMessage(R.string.confirm_to_show_answer)
						.setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								answering = true;
								if (selected != null)
									selected.setBackgroundColor(Color.TRANSPARENT);
								selected = null;
								playMove();
							}
						}).setNegativeButton(R.string.No, null).show();
		} else if (v.getId() == R.id.button_back) {
			// back to red's turn: black's reply and the red move before it
			if (!history.isEmpty())
				undoMove();
			if (movePos % 2 == 1)
				undoMove();
			answering = false;
			showMoves();
		} else {
			new AlertDialog.Builder(this).setMessage(R.string.really_to_restart)
					.setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							resetBoard();
						}
					}).setNegativeButton(R.string.No, null).show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(getString(R.string.Update)).setIcon(android.R.drawable.ic_menu_recent_history);
		menu.add(getString(R.string.About)).setIcon(android.R.drawable.ic_menu_info_details);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getTitle().equals(getString(R.string.About)))
			startActivity(new Intent(this, ConnectUs.class));
		else if (item.getTitle().equals(getString(R.string.Update)))
			startActivity(new Intent(this, DownSoft.class));
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		active = false;
		polling = false;
		progressDialog.dismiss();
		Comm.setCallback(null);
	}

	public void onAdReady() {
	}

	public void onAdPresent() {
	}

	public void onAdClick(InterstitialAd ad) {
	}

	public void onAdDismissed() {
	}

	public void onAdFailed(String reason) {
	}
}
