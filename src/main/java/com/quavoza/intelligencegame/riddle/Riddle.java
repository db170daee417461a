package com.quavoza.intelligencegame.riddle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.R;

/**
 * One riddle: its body is fetched (RiddleDetailFetcher), then its answer and keys
 * (RiddleKeysFetcher). A guess is right when it holds one of the keys (the answer itself for a
 * word riddle, which has no keys); a right guess or the shown answer marks the riddle read.
 */
public class Riddle extends Activity implements View.OnClickListener {
	String riddleType;
	int riddleId;
	int requestId;
	int requestCounter;
	String content;
	int extraCount;
	String title;
	String[] keys;
	boolean running;
	AlertDialog timeoutDialog;
	ProgressDialog progressDialog;
	private TextView contentView;
	TextView answerView;

	final Handler uiHandler = new Handler();
	Handler statusHandler = new Handler() {
		public void handleMessage(Message msg) {
			String text = msg.getData().getString("message");
			if ("hide".equals(text)) {
				progressDialog.hide();
			} else if (text != null) {
				progressDialog.setMessage(text);
				try {
					progressDialog.show();
				} catch (Exception e) {
					AppLog.log("catch exception " + e.toString());
				}
			}
		}
	};
	// what 0, a second after the start: the progress dialog, if the riddle has not come yet
	Handler showProgressHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0 && requestId != 0) {
				Message m = statusHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("message", getString(R.string.getting) + riddleType);
				m.setData(b);
				statusHandler.sendMessage(m);
			}
		}
	};
	final Runnable onDataReady = new Runnable() {
		public void run() {
			String text = content == null ? "" : content;
			if (riddleType.equals(getString(R.string.word_riddle)))
				text = getString(R.string.Difficult_) + extraCount + "\n\n" + text;
			contentView.setText(text);
		}
	};
	final Runnable onLayoutSettled = new Runnable() {
		public void run() {
			contentView.setVisibility(View.VISIBLE);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.riddle);
		riddleType = getIntent().getStringExtra("riddletype");
		riddleId = getIntent().getIntExtra("itemno", 0);
		setTitle(riddleType + " " + (riddleId + 1) + "/" + getIntent().getIntExtra("itemsum", 0));
		((TextView) findViewById(R.id.text_title)).setText(getIntent().getStringExtra("question"));
		contentView = (TextView) findViewById(R.id.text_content);
		answerView = (TextView) findViewById(R.id.text_answer);
		findViewById(R.id.button_answer).setOnClickListener(this);
		running = true;
		progressDialog = new ProgressDialog(this);
		// the waiter takes a new request number before the fetcher reads it
		new TimeoutWaiter(this, 0, true).start();
		new RiddleDetailFetcher(this).start();
		new DelayedProgressSender(this).start();
		new LayoutSettleWaiter(this).start();
	}

	/** The answer button: try a guess, see the answer, or go back. */
	public void onClick(View v) {
		final EditText input = new EditText(this);
		new AlertDialog.Builder(this).setTitle("请输入").setIcon(android.R.drawable.ic_dialog_info).setView(input)
				.setPositiveButton("试试答案", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						guess(input.getText().toString());
					}
				}).setNeutralButton("直接看答案", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						showAnswer();
					}
				}).setNegativeButton("返回", null).show();
	}

	/** Checks a guess against the keys; a right one shows the answer. */
	void guess(String answer) {
		String[] accepted = keys != null ? keys : title != null ? new String[] { title } : new String[0];
		for (String key : accepted)
			if (answer.length() > 0 && key.length() > 0 && answer.indexOf(key) >= 0) {
				Toast.makeText(this, "恭喜您，答对了！", Toast.LENGTH_LONG).show();
				showAnswer();
				return;
			}
		Toast.makeText(this, "对不起，答错了！", Toast.LENGTH_LONG).show();
	}

	/** Shows the answer, once it has come, and marks the riddle read. */
	void showAnswer() {
		if (title == null) {
			Toast.makeText(this, "正在获取答案，请稍候", Toast.LENGTH_SHORT).show();
			return;
		}
		answerView.setText(getString(R.string.Answer_) + title);
		answerView.setVisibility(View.VISIBLE);
		RiddleList.markRead(riddleId, true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(RESULT_OK);
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		running = false;
		requestId = 0;
		progressDialog.dismiss();
	}
}
