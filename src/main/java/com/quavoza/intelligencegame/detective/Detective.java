/*
 * Displays one detective case in two WebViews and lets the player guess the answer or reveal it.
 * The case is fetched through Comm, and a timeout thread watches the pending request token.
 * onCreate sets up the views and buttons, posts a progress message, then starts the timeout thread
 * before the response thread so the token is ready when it is read. Answering sets the case's bit
 * in the read-flags file that DetectiveList owns and may already have closed, so each write first
 * checks that file for null.
 */
package com.quavoza.intelligencegame.detective;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobads.InterstitialAd;
import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Analytics;
import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.CommCallback;
import com.quavoza.intelligencegame.ConnectUs;
import com.quavoza.intelligencegame.DownSoft;
import com.quavoza.intelligencegame.R;

/**
 * Shows one detective case and its answer. itemIndex is 0-based and is displayed as itemIndex+1 of
 * itemSum.
 */
public class Detective extends Activity implements CommCallback
{
	boolean running;
	int itemIndex;
	int itemSum;
	int requestCounter;
	/**
	 * Token of the pending request, where 0 means none is pending. requestCounter starts at 0
	 * here, so the first token issued in onCreate is 1.
	 */
	int requestToken;
	int difficulty;
	int barHeight;
	String contentHtml;
	String answer;
	String[] answerKeywords;
	String fullAnswer;
	WebView questionView;
	// Shows the answer.
	WebView webView;
	TextView difficultyView;
	ProgressDialog messageDialog;
	AlertDialog waitDialog;
	InterstitialAd ad;

	/**
	 * Registered with Comm by registerHandler.
	 */
	Handler handler = new DetectiveHandler(this);
	Handler progressHandler = new DetectiveMessageHandler(this);
	final Handler uiHandler = new Handler();
	final Runnable contentRunnable = new ContentLoadRunnable(this);
	final Runnable onLayoutReady = new LayoutRunnable(this);

	// The answer dialog: check the typed guess, go straight to the answer, or just close.
	final void showAnswer()
	{
		EditText input = new EditText(this);

		new AlertDialog.Builder(this).setTitle("请输入").setIcon(android.R.drawable.ic_dialog_info).setView(input)
			.setPositiveButton("试试答案", new AnswerCheckListener(this, input))
			.setNeutralButton("直接看答案", new BackClickListener(this))
			.setNegativeButton("返回", null).show();
	}

	// For the two "published later" notices only the notice and a guessing hint are shown; any other
	// answer is shown after a confirmation.
	final void exitDetective()
	{
		// Needs answer to be loaded first, because onCreate sets it to null and equals cannot be
		// called on null.
		if(answer.equals("答案明天公布") || answer.equals("答案后天公布"))
		{
			webView.loadDataWithBaseURL(null, answer + "，您还可以点“答案”->“试试答案”来猜答案，如果猜对了，将会立即显示答案。", "text/html", "utf-8", null);
			webView.setVisibility(View.VISIBLE);
		}
		else
		{
			new AlertDialog.Builder(this).setMessage(getString(R.string.confirm_to_show_answer))
				.setPositiveButton(getString(R.string.Yes), new ShowAnswerListener(this))
				.setNegativeButton(getString(R.string.No), null).show();
		}
	}

	// Sets this case's bit (byte itemIndex/8, bit itemIndex%8) in the list's read-flags file.
	final void markAnswered()
	{
		if(DetectiveList.recordFile != null)
			try
			{
				// Example: itemIndex 13 reads byte 1, ORs in 1 << 5 = 0x20 and writes it back. The
				// second seek is needed because readByte moved the file pointer past the byte.
				DetectiveList.recordFile.seek(itemIndex / 8);
				byte b = DetectiveList.recordFile.readByte();
				b = (byte)(b | (1 << (itemIndex % 8)));
				DetectiveList.recordFile.seek(itemIndex / 8);
				DetectiveList.recordFile.writeByte(b);
			}
			catch(Exception e)
			{
				AppLog.log(e.toString());
			}
	}

	public int registerHandler(int operation)
	{
		// The operation code is ignored: every call registers the same handler.
		return Comm.registerHandler(handler);
	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 7 is Window.FEATURE_CUSTOM_TITLE. It must be requested before setContentView, and the
		// title bar layout is set only after it.
		requestWindowFeature(7);
		setContentView(R.layout.detective);
		getWindow().setFeatureInt(7, R.layout.titlebar);
		((TextView)findViewById(R.id.leftText)).setText(getString(R.string.detective));
		// 128 is FLAG_KEEP_SCREEN_ON, so the screen stays lit while a case is read.
		getWindow().setFlags(128, 128);

		difficultyView = (TextView)findViewById(R.id.text_difficulty);
		questionView = (WebView)findViewById(R.id.web_question);
		questionView.getSettings().setDefaultTextEncodingName("utf-8");
		// A transparent background lets the layout behind show through both WebViews.
		questionView.setBackgroundColor(0);
		webView = (WebView)findViewById(R.id.web_answer);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.setBackgroundColor(0);

		NavigationClickListener navigation = new NavigationClickListener(this);
		((Button)findViewById(R.id.button_answer)).setOnClickListener(navigation);
		((Button)findViewById(R.id.button_prev)).setOnClickListener(navigation);
		((Button)findViewById(R.id.button_next)).setOnClickListener(navigation);
		((Button)findViewById(R.id.button_description)).setOnClickListener(navigation);

		running = true;
		answer = null;
		Intent intent = getIntent();
		// Both extras default to 0, so when they are missing the title reads 1/0.
		itemIndex = intent.getIntExtra("itemno", 0);
		itemSum = intent.getIntExtra("itemsum", 0);
		((TextView)findViewById(R.id.rightText)).setText(Integer.toString(itemIndex + 1) + "/" + Integer.toString(itemSum));

		messageDialog = new ProgressDialog(this);
		// The progress text is not set directly; it goes through progressHandler in a Bundle under
		// "message".
		Message msg = progressHandler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString("message", getString(R.string.getting_detective));
		msg.setData(bundle);
		progressHandler.sendMessage(msg);

		// The timeout thread issues the token that the response thread captures.
		new DetectiveTimeoutThread(this, 0, true).start();
		new DetectiveResponseThread(this).start();

		// Cleared again in onDestroy, so Comm stops reporting to a finished screen.
		Comm.setCallback(this);
		new LayoutWaitThread(this).start();

		ad = new InterstitialAd(this);
		ad.loadAd();
		new CountdownThread(this).start();

		Comm.setGameId(18);
		Analytics.logEvent("ig_detective");
	}

	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		menu.add(getString(R.string.Update)).setIcon(android.R.drawable.ic_menu_recent_history);
		menu.add(getString(R.string.About)).setIcon(android.R.drawable.ic_menu_info_details);
		return true;
	}

	public void onDestroy()
	{
		super.onDestroy();
		// Clears the flag that onCreate set, before the dialog is dismissed and the callback
		// detached.
		running = false;
		if(messageDialog != null)
			messageDialog.dismiss();
		Comm.setCallback(null);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first key-down counts, so holding the key does not finish twice. Returning
		// false leaves the event unconsumed.
		if((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) && event.getRepeatCount() == 0)
		{
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		return false;
	}

	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The items were added without ids, so the choice is matched by title. The slide
		// transition runs even when neither title matches.
		if(item.getTitle().equals(getString(R.string.About)))
			startActivity(new Intent(this, ConnectUs.class));
		else if(item.getTitle().equals(getString(R.string.Update)))
			startActivity(new Intent(this, DownSoft.class));
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		return super.onOptionsItemSelected(item);
	}
}
