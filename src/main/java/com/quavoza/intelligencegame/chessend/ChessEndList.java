/*
 * Shows the endgames one page at a time. loadPage sends the page request through Comm and queues
 * pollTask. Once the reply arrives, pollTask fills the four page arrays through readPage and then
 * runs refreshTask. The prev and next buttons move startIndex by ten and load again. Tapping a row
 * opens ChessEndActivity with the endgame's overall number and the total.
 */
package com.quavoza.intelligencegame.chessend;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.CommCallback;
import com.quavoza.intelligencegame.R;

/**
 * 象棋残局列表: ten endgames a page, fetched with request 0x1FA7 (int first, int 10). The reply is
 * int total, then for each endgame int difficulty, int red moves to mate, int length and the
 * GB2312 name.
 */
public class ChessEndList extends ListActivity implements CommCallback, View.OnClickListener {
	ProgressDialog progressDialog;
	int startIndex;		//本页第一个残局
	int totalCount;		//残局总数
	View[] listItems;	//drawn rows
	String[] listTitles;	//names
	int[] listValues;	//difficulties
	int[] listExtras;	//red moves to mate
	/**
	 * Created with the activity, so pollTask runs on the main thread.
	 */
	final Handler uiHandler = new Handler();
	final Runnable refreshTask = new PageRefreshTask(this);
	final Handler dialogHandler = new ListDialogHandler(this);
	/**
	 * Only the shared codes 100 to 199 are acted on here; the page reply is picked up by polling,
	 * not through this handler.
	 */
	final Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what >= 100 && msg.what < 200)
				Comm.handleCommonMessage(ChessEndList.this, msg);
		}
	};
	private int ticket;		//the page request being polled
	/**
	 * Passed with each request, so Comm writes the page reply into it.
	 */
	private final byte[] reply = new byte[50000];
	/** Polls the page request every 300 ms until its reply comes or Comm gives up. */
	private final Runnable pollTask = new Runnable() {
		public void run() {
			int n = Comm.pollResponse(ticket, reply);
			// -2 means the reply is still pending. Any other negative ends the wait with no data,
			// and 0 or more is the reply's length.
			if (n == -2) {
				uiHandler.postDelayed(this, 300);
				return;
			}
			// The dialog is hidden whether or not data came back.
			showProgress("hide");
			if (n < 0) {
				AppLog.log("chessend list: no reply");
				return;
			}
			readPage(n);
			refreshTask.run();
		}
	};

	@Override
	public int registerHandler(int tag) {
		return Comm.registerHandler(messageHandler);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.chessendlist);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		((TextView) findViewById(R.id.leftText)).setText(getString(R.string.chess_end));
		// The header takes list position 0, so list positions run one ahead of page indexes;
		// onListItemClick goes through getItemAtPosition to get the page index.
		getListView().addHeaderView(getLayoutInflater().inflate(R.layout.advert, null), null, false);
		getListView().setBackgroundColor(0xffffffff);
		findViewById(R.id.button_prev).setOnClickListener(this);
		findViewById(R.id.button_next).setOnClickListener(this);
		progressDialog = new ProgressDialog(this);
		// Comm reports to this screen from here on, and onDestroy sets the callback back to null.
		Comm.setCallback(this);
		loadPage();
	}

	void showProgress(String s) {
		Message m = dialogHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("message", s);
		m.setData(b);
		dialogHandler.sendMessage(m);
	}

	/** Asks for the page that starts at startIndex. */
	void loadPage() {
		showProgress(getString(R.string.getting_chessend));
		// Bytes 0 to 3 carry the command, bytes 4 to 7 carry startIndex big-endian, and bytes 8 to
		// 11 carry 10. For example, startIndex 20 puts 0, 0, 0, 20 in bytes 4 to 7.
		byte[] req = { 0, 0, 0x1f, (byte) 0xa7, (byte) (startIndex >> 24), (byte) (startIndex >> 16),
				(byte) (startIndex >> 8), (byte) startIndex, 0, 0, 0, 10 };
		// A poll still queued for the previous page is dropped, so only the newest ticket gets
		// polled.
		uiHandler.removeCallbacks(pollTask);
		ticket = Comm.sendCommand(req, req.length, reply);
		uiHandler.postDelayed(pollTask, 300);
	}

	private void readPage(int len) {
		totalCount = Comm.readInt(reply, 0);
		// For example, a total of 23 with startIndex 20 gives 3 rows. A startIndex at or past the
		// total gives 0.
		int count = Math.max(0, Math.min(10, totalCount - startIndex));
		listItems = new View[count];
		listTitles = new String[count];
		listValues = new int[count];
		listExtras = new int[count];
		int x = 4;
		// Reading stops once x reaches the reply length. Rows not reached keep a null title and
		// zeros.
		for (int i = 0; i < count && x < len; i++) {
			listValues[i] = Comm.readInt(reply, x);
			listExtras[i] = Comm.readInt(reply, x + 4);
			int n = Comm.readInt(reply, x + 8);
			try {
				// If decoding fails, that title stays null, and x still moves past the n bytes.
				listTitles[i] = new String(reply, x + 12, n, "GB2312");
			} catch (Exception e) {
				AppLog.log(e.toString());
			}
			// Each entry is three 4-byte ints followed by the name's bytes.
			x += 12 + n;
		}
	}

	public void onClick(View v) {
		if (v.getId() == R.id.button_prev) {
			if (startIndex == 0) {
				Toast.makeText(this, getString(R.string.already_first_page), Toast.LENGTH_SHORT).show();
				return;
			}
			startIndex -= 10;
		} else {
			// For example, with a total of 23 and startIndex 20, next is refused because 30 is at
			// least 23.
			if (startIndex + 10 >= totalCount) {
				Toast.makeText(this, getString(R.string.already_last_page), Toast.LENGTH_SHORT).show();
				return;
			}
			startIndex += 10;
		}
		loadPage();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// index is the row on this page, and startIndex + index is the overall number that
		// ChessEndActivity reads as itemno.
		int index = (Integer) l.getItemAtPosition(position);
		// Greys the tapped row as a mark that it was opened.
		listItems[index].setBackgroundColor(Color.rgb(200, 200, 200));
		Intent intent = new Intent(this, ChessEndActivity.class);
		intent.putExtra("itemno", startIndex + index);
		intent.putExtra("itemsum", totalCount);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			// Only the first back press closes with the slide-right animation; repeated key events
			// go to the default handling.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes any queued poll so it cannot run after the screen is gone.
		uiHandler.removeCallbacks(pollTask);
		Comm.setCallback(null);
		progressDialog.dismiss();
	}
}
