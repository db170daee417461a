package com.quavoza.intelligencegame.sudoku;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.CommCallback;
import com.quavoza.intelligencegame.R;

/**
 * The ranking of one puzzle (extra "no"): fastest times first, fetched by ScoreListFetcher.
 */
public class ScoreList extends ListActivity implements CommCallback {
	int puzzleIndex;
	int currentRequestId;
	int lastRequestId;
	int scoreCount;
	String[] playerNames;
	int[] scoreTimes;

	ProgressDialog progressDialog;
	AlertDialog timeoutDialog;
	final Handler uiHandler = new Handler();
	final Runnable refreshTask = new ScoreAdapterRunnable(this);
	Handler messageHandler = new ScoreListMessageHandler(this);
	Handler commHandler = new ScoreCommHandler(this);

	@Override
	public int registerHandler(int tag) {
		return Comm.registerHandler(commHandler);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		puzzleIndex = getIntent().getIntExtra("no", 0);
		setTitle(getString(R.string.sudoku) + " " + (puzzleIndex + 1) + " " + getString(R.string.rank2));
		Comm.setCallback(this);

		progressDialog = new ProgressDialog(this);
		Message m = messageHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("message", getString(R.string.getting_sudoku));
		m.setData(b);
		messageHandler.sendMessage(m);
		// The waiter takes a new request id first; the fetcher keeps it when it is built.
		new NetworkTimeoutWaiter(this, 0, true).start();
		new ScoreListFetcher(this).start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A pending fetch or timeout no longer acts on this screen.
		currentRequestId = 0;
		progressDialog.dismiss();
		Comm.setCallback(null);
	}
}
