package com.quavoza.intelligencegame.klotski;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.CommCallback;
import com.quavoza.intelligencegame.R;

/**
 * Rank list of one klotski item ("no"): fetched by ScoreFetchThread, with a timeout prompt after
 * 45 s. The title also shows the step count of the answer ("answerstep") when there is one.
 */
public class ScoreList extends ListActivity implements CommCallback {
	int boardId;
	int requestId;
	int requestCounter;
	int entryCount;
	String[] names;
	int[] scoreValues;

	ProgressDialog progressDialog;
	AlertDialog timeoutDialog;
	ListView listView;

	Handler handler = new ScoreListProgressHandler(this);
	Handler commHandler = new ScoreListHandler(this);
	final Runnable updateTask = new ScoreListAdapterRunnable(this);

	@Override
	public int registerHandler(int tag) {
		return Comm.registerHandler(commHandler);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boardId = getIntent().getIntExtra("no", 0);
		int answerSteps = getIntent().getIntExtra("answerstep", 0);
		setTitle(getString(R.string.klotski_rank_title, boardId + 1)
				+ (answerSteps > 0 ? getString(R.string.klotski_answer_steps, answerSteps) : ""));
		listView = getListView();

		Comm.setCallback(this);
		progressDialog = new ProgressDialog(this);
		Message msg = handler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("message", getString(R.string.klotski_getting_ranks));
		msg.setData(b);
		handler.sendMessage(msg);

		// the timeout thread takes the new request id first; the fetch thread copies it
		new NetworkTimeoutThread(this, 0, true).start();
		new ScoreFetchThread(this).start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		requestId = 0;
		if (progressDialog != null)
			progressDialog.dismiss();
		Comm.setCallback(null);
	}
}
