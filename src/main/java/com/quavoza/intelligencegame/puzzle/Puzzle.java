/*
 * Shows one brain teaser through two web views, a difficulty label and a position label, and gives
 * the answer, previous, next and help buttons one shared ButtonClickListener. With "open", the
 * question text comes in ready and only AnswerFetcher is started. Otherwise a progress message is
 * queued, then a TimeoutWatcher and a QuestionFetcher are started. Every helper handler, runnable
 * and thread is built with this activity. The activity is Comm's callback from onCreate until
 * onDestroy.
 */
package com.quavoza.intelligencegame.puzzle;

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
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.mobads.InterstitialAd;
import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.CommCallback;
import com.quavoza.intelligencegame.ConnectUs;
import com.quavoza.intelligencegame.DownSoft;
import com.quavoza.intelligencegame.R;

/**
 * One brain teaser and its answer. Extras: "itemno", "itemsum" and "action"; with "open" the
 * question comes in the extras ("question", "difficulty"), otherwise it is fetched.
 */
public class Puzzle extends Activity implements CommCallback {
    /**
     * 0-based position taken from "itemno", and shown plus one.
     */
    int questionIndex;
    int questionTotal;
    boolean active;
    String answerText;
    String questionText;
    /**
     * From the "difficulty" extra on the open path, defaulting to 1.
     */
    int difficulty;
    WebView questionWebView;
    WebView answerWebView;
    TextView difficultyView;
    int topBarHeight;
    ProgressDialog waitDialog;
    AlertDialog continueDialog;
    int currentRequest;
    int requestCounter;
    InterstitialAd interstitialAd;

    /**
     * Given to Comm by registerHandler, while dialogHandler receives the "message" bundle queued
     * in onCreate.
     */
    Handler commandHandler = new CommandHandler(this);
    Handler dialogHandler = new MessageHandler(this);
    /**
     * Built along with the activity on the UI thread, so runnables posted to it, such as
     * displayRunnable, run there.
     */
    final Handler uiHandler = new Handler();
    final Runnable layoutAdjuster = new LayoutAdjuster(this);
    final Runnable displayRunnable = new DisplayUpdater(this);

    @Override
    public int registerHandler(int tag) {
        return Comm.registerHandler(commandHandler);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.puzzle);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ((TextView) findViewById(R.id.leftText)).setText(getString(R.string.puzzle));
        difficultyView = (TextView) findViewById(R.id.text_difficulty);
        questionWebView = (WebView) findViewById(R.id.web_question);
        // Colour 0 is fully transparent, so the layout's background shows behind both pages.
        questionWebView.setBackgroundColor(0);
        answerWebView = (WebView) findViewById(R.id.web_answer);
        answerWebView.setBackgroundColor(0);
        View.OnClickListener listener = new ButtonClickListener(this);
        findViewById(R.id.button_answer).setOnClickListener(listener);
        findViewById(R.id.button_prev).setOnClickListener(listener);
        findViewById(R.id.button_next).setOnClickListener(listener);
        findViewById(R.id.button_description).setOnClickListener(listener);
        active = true;

        questionIndex = getIntent().getIntExtra("itemno", 0);
        questionTotal = getIntent().getIntExtra("itemsum", 0);
        ((TextView) findViewById(R.id.rightText)).setText((questionIndex + 1) + "/" + questionTotal);
        if ("open".equals(getIntent().getStringExtra("action"))) {
            questionText = getIntent().getStringExtra("question");
            difficulty = getIntent().getIntExtra("difficulty", 1);
            // Posting defers the display until after onCreate has finished.
            uiHandler.post(displayRunnable);
            new AnswerFetcher(this).start();
        } else {
            // waitDialog exists only on this path, which is why onDestroy checks it for null.
            waitDialog = new ProgressDialog(this);
            Message m = dialogHandler.obtainMessage();
            Bundle b = new Bundle();
            b.putString("message", getString(R.string.getting_puzzle));
            m.setData(b);
            dialogHandler.sendMessage(m);
            // the watcher takes a new request number before the fetcher reads it
            new TimeoutWatcher(this, 0, true).start();
            new QuestionFetcher(this).start();
        }

        // Set after the fetch threads have started, and cleared in onDestroy.
        Comm.setCallback(this);
        new LayoutWaiter(this).start();
        interstitialAd = new InterstitialAd(this);
        interstitialAd.loadAd();
        new CountdownThread(this).start();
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
        // Items are matched by title, and the animation runs even if neither item matched.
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
        }
        // Every key returns false without calling super; only a non-repeated Back closes the
        // screen.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Fields shared with the helper objects built in onCreate are reset here: active goes
        // false and currentRequest goes to 0.
        active = false;
        currentRequest = 0;
        if (waitDialog != null)
            waitDialog.dismiss();
        Comm.setCallback(null);
    }
}
