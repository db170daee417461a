package com.quavoza.intelligencegame.dice;

import java.nio.charset.Charset;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.baidu.mobads.InterstitialAd;
import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.CommCallback;
import com.quavoza.intelligencegame.ConfigStore;
import com.quavoza.intelligencegame.R;

/**
 * Liar's dice against the computer (gameMode 0) or another player over the server's relay
 * (gameMode 2). Row 0 of diceViews is the other side's dice, row 1 the player's; a round runs in
 * DiceRoundRunner, the keypad in InputThread, and DiceRefreshTask shows the state.
 */
public class DiceActivity extends Activity implements CommCallback, View.OnClickListener
{
	private static final int[] KEY_LABELS = { R.string.dice_confirm, R.string.dice_key_pure, R.string.dice_open,
		R.string.dice_undo, R.string.dice_shake };

	volatile int gameMode;
	/** Posts the views' updates; as the Comm handler it reads the battle frames and hands the rest to messageHandler. */
	final Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what >= 100 && msg.what < 200 && msg.arg1 < 0x100 && gameMode == 2)
				readFrame((byte[]) msg.obj);
			else
				messageHandler.handleMessage(msg);
		}
	};
	final Handler messageHandler = new DiceHandler(this);
	final Runnable refreshRunnable = new DiceRefreshTask(this);
	final Runnable layoutRunnable = new Runnable()
	{
		public void run()
		{
			layoutBoard();
		}
	};
	final Runnable winAction = new Runnable()
	{
		public void run()
		{
			localScore.add();
		}
	};
	final Runnable loseAction = new Runnable()
	{
		public void run()
		{
			remoteScore.add();
		}
	};
	/** Plays the click sound that the home screen fetched, if it is there. */
	final Runnable voice = new Runnable()
	{
		public void run()
		{
			MediaPlayer player = new MediaPlayer();
			try
			{
				player.setDataSource(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_directory)
						+ "/work/click.wav");
				player.prepare();
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
				{
					public void onCompletion(MediaPlayer mp)
					{
						mp.release();
					}
				});
				player.start();
			}
			catch (Exception e)
			{
				player.release();
				AppLog.log("dice voice: " + e);
			}
		}
	};

	final DieView[][] diceViews = new DieView[2][5];
	final View[] activeMarkers = new View[2], inactiveMarkers = new View[2];
	View rollPanel, winIcon, loseIcon;
	ValueView bidView, inputView;
	final KeyView[] diceButtons = new KeyView[15];
	ScoreView localScore, remoteScore;

	Bid currentBid = new Bid();
	final int historyLimit = 10;
	final Bid[] bidHistory = new Bid[historyLimit];
	int bidIndex;
	Bid remoteBid;
	BidStrategy strategy;
	volatile int turnIndex = -1;
	volatile boolean isShaking, diceCalled, pureMode;
	volatile int roundResult;
	volatile int roundId;
	volatile boolean startsFirst, remoteReady;
	final int[] remoteRoll = new int[2];

	boolean isMultiplayer;
	int playerCount, opponentIndex;
	int sessionSeed;

	Thread soundThread;
	InterstitialAd adManager;
	volatile boolean timing;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dicepanel);
		setTitle(getString(R.string.dice));
		DiceClickListener listener = new DiceClickListener(this);
		findViewById(R.id.button_difficulty).setOnClickListener(listener);
		findViewById(R.id.button_option).setOnClickListener(listener);
		findViewById(R.id.button_description).setOnClickListener(listener);
		findViewById(R.id.button_war).setOnClickListener(listener);
		findViewById(R.id.button_talk).setOnClickListener(listener);

		for (int i = 0; i < 2; i++)
		{
			for (int j = 0; j < 5; j++)
				diceViews[i][j] = new DieView(this);
			activeMarkers[i] = new View(this);
			activeMarkers[i].setBackgroundColor(0xFFFFD700);
			inactiveMarkers[i] = new View(this);
			inactiveMarkers[i].setBackgroundColor(0xFF505050);
		}
		rollPanel = new GifImage(this, R.raw.dicecup);
		winIcon = icon(R.string.dice_win, 0xFF008000);
		loseIcon = icon(R.string.dice_lose, 0xFFC00000);
		bidView = new ValueView(this, 0xFFB05000);
		inputView = new ValueView(this, 0xFF3F6FB0);
		for (int k = 0; k < 15; k++)
		{
			diceButtons[k] = new KeyView(this, k, k < 10 ? Integer.toString(k) : getString(KEY_LABELS[k - 10]));
			diceButtons[k].setOnClickListener(this);
		}
		localScore = new ScoreView(this);
		remoteScore = new ScoreView(this);

		soundThread = new Thread(voice);
		adManager = new InterstitialAd(this);
		resetGame();
		Comm.setCallback(this);
		new LayoutWaitThread(this).start();
		timing = true;
		new TimerThread(this).start();
	}

	private TextView icon(int text, int color)
	{
		TextView v = new TextView(this);
		v.setText(text);
		v.setTextColor(0xFFFFFFFF);
		v.setBackgroundColor(color);
		v.setGravity(android.view.Gravity.CENTER);
		return v;
	}

	/**
	 * Places the views on the board once its size is known: the other side's row, the bids, the
	 * player's row, then the keypad in three rows of five (1-5, 6-0, OK pure open undo shake).
	 */
	void layoutBoard()
	{
		AbsoluteLayout board = (AbsoluteLayout) findViewById(R.id.layout_main);
		board.removeAllViews();
		int w = board.getWidth() > 0 ? board.getWidth() : getResources().getDisplayMetrics().widthPixels;
		int h = board.getHeight() > 0 ? board.getHeight() : getResources().getDisplayMetrics().heightPixels / 2;
		int d = Math.min(w / 7, h / 8);
		for (int i = 0; i < 2; i++)
		{
			int y = d / 4 + i * 2 * d;
			for (int j = 0; j < 5; j++)
				place(board, diceViews[i][j], d + j * d + d / 20, y, d * 9 / 10, d * 9 / 10);
			place(board, activeMarkers[i], d / 4, y + d / 4, d / 2, d / 2);
			place(board, inactiveMarkers[i], d / 4, y + d / 4, d / 2, d / 2);
			place(board, i == 0 ? remoteScore : localScore, 6 * d, y, d, d);
		}
		place(board, rollPanel, d, d / 4, 5 * d, d);
		place(board, bidView, d, d * 5 / 4 + d / 10, 3 * d, d * 3 / 4);
		place(board, inputView, d, d * 5 / 4 + d / 10, 3 * d, d * 3 / 4);
		place(board, winIcon, 4 * d + d / 4, d * 5 / 4 + d / 10, 2 * d, d * 3 / 4);
		place(board, loseIcon, 4 * d + d / 4, d * 5 / 4 + d / 10, 2 * d, d * 3 / 4);
		int kw = w / 5, kh = Math.min(d, (h - 7 * d / 2) / 3);
		for (int k = 0; k < 15; k++)
		{
			// row 0: 1..5, row 1: 6..9 and 0, row 2: the commands
			int pos = k == 0 ? 9 : k < 10 ? k - 1 : k;
			place(board, diceButtons[k], pos % 5 * kw + 2, 7 * d / 2 + pos / 5 * kh + 2, kw - 4, kh - 4);
		}
		handler.post(refreshRunnable);
	}

	private static void place(AbsoluteLayout board, View v, int x, int y, int w, int h)
	{
		board.addView(v, new AbsoluteLayout.LayoutParams(w, h, x, y));
	}

	/** A keypad key: shown pressed, then InputThread takes it. */
	public void onClick(View v)
	{
		KeyView key = (KeyView) v;
		key.setPress(true);
		new InputThread(this, key.slot).start();
	}

	/** Stops the round under way and starts afresh: scores 0, the other side's dice covered. */
	void resetGame()
	{
		roundId++;
		isShaking = false;
		diceCalled = false;
		turnIndex = -1;
		currentBid = new Bid();
		bidIndex = 0;
		bidHistory[0] = currentBid.copy();
		strategy = null;
		remoteBid = null;
		remoteReady = false;
		roundResult = 0;
		startsFirst = false;
		for (int j = 0; j < 5; j++)
		{
			diceViews[0][j].state = 1;
			diceViews[1][j].state = 0;
			diceViews[1][j].setNum(j + 1);
		}
		localScore.reset();
		remoteScore.reset();
		findViewById(R.id.button_talk).setVisibility(gameMode == 2 ? View.VISIBLE : View.GONE);
		handler.post(refreshRunnable);
	}

	/**
	 * A frame the other player sent through the relay: 2 his five dice, 4 his bid (kind, count
	 * +100 when pure, face) or his open (kind 1), 6 he ends the game, 7 a line of chat.
	 */
	void readFrame(byte[] b)
	{
		switch (b[3])
		{
		case 2:
			for (int i = 0; i < 5; i++)
				diceViews[0][i].setNum(b[4 + i]);
			remoteReady = true;
			break;
		case 4:
			if (remoteBid != null)
			{
				remoteBid.quantity = b[5] & 0xff;
				remoteBid.face = b[6];
				remoteBid.kind = b[4];
			}
			break;
		case 6:
			messageHandler.sendEmptyMessage(0);
			break;
		case 7:
			messageHandler.obtainMessage(3, new String(b, 4, b.length - 4, Charset.forName("GB2312"))).sendToTarget();
			break;
		}
	}

	/** The local network game: no screen sets it up (WarSelect offers none), so mode 1 never starts. */
	void sendMsg(int peer, char cmd, char a, char b, char c)
	{
	}

	void commRun()
	{
	}

	@Override
	public int registerHandler(int tag)
	{
		return Comm.registerHandler(handler);
	}

	/**
	 * 2 difficulty: the round under way takes it too. 0 WarSelect and 3 the hall: an Internet
	 * match is agreed; the inviter (seat 0) bids first.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == 2 && resultCode == RESULT_OK && strategy != null)
		{
			strategy.setDifficulty(ConfigStore.portA);
		}
		else if ((requestCode == 0 || requestCode == 3) && resultCode == RESULT_OK
				&& (requestCode == 3 || "wan".equals(data.getStringExtra("wartype"))))
		{
			gameMode = 2;
			resetGame();
			sessionSeed = Integer.parseInt(data.getStringExtra("warno"));
			startsFirst = "0".equals(data.getStringExtra("warphoneid"));
			setTitle(getString(R.string.dice_online));
			Comm.setCallback(this);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Comm.setCallback(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			new AlertDialog.Builder(this).setMessage(gameMode == 2 ? R.string.dice_end_online : R.string.dice_quit)
					.setPositiveButton(R.string.Yes, new GameOverDialogListener(this))
					.setNegativeButton(R.string.No, new DismissDialogListener(this)).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		timing = false;
		roundId++;
		Comm.setCallback(null);
	}
}
