/*
 * Shows one story puzzle: question and answer in two WebViews, a difficulty label, and answer,
 * previous, next and description buttons sharing one click listener. onCreate reads the story
 * index and total from the intent, posts a loading message, and starts a timeout thread, a poll
 * thread, a layout-wait thread and a delay thread next to an interstitial ad; content reaches the
 * screen through the handlers and runnables kept in fields. The answer path runs through
 * showAnswer and showTryAnswerDialog, and markRead sets this story's bit in the read-flags file
 * that StoryList opens and closes.
 */
package com.quavoza.intelligencegame.story;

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
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobads.InterstitialAd;
import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Analytics;
import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.CommCallback;
import com.quavoza.intelligencegame.ConnectUs;
import com.quavoza.intelligencegame.R;
import com.quavoza.intelligencegame.DownSoft;

public class Story
  extends Activity
  implements CommCallback
{
  boolean active;
  int itemIndex;
  int itemSum;
  ProgressDialog progressDialog;
  AlertDialog dialog;
  String answerNotice;
  String answerText;
  String[] hints;
  String pendingText;
  WebView questionView;
  WebView answerView;
  TextView difficultyText;
  InterstitialAd interstitialAd;
  int difficulty;
  int itemNo;
  int questionNo;
  int pageOffset;
  private AbsoluteLayout layoutMain;

  /**
   * Handlers and runnables are field initialisers holding this activity, so uiHandler already
   * exists when onCreate posts to it.
   */
  final Runnable showAnswerRunnable = new StoryLayoutRunnable(this);

  View.OnClickListener buttonClickListener = new StoryNavigationListener(this);
  Handler uiHandler = new StoryMessageHandler(this);
  final Handler mainHandler = new Handler();
  final Runnable refreshRunnable = new StoryContentRunnable(this);
  Handler dataHandler = new StoryHandler(this);

  final void showTryAnswerDialog()
  {
    // The guess goes to AnswerClickListener along with the EditText; the neutral button goes to
    // BackClickListener, and the negative button only closes the dialog.
    EditText input = new EditText(this);

    new AlertDialog.Builder(this).setTitle("请输入").setIcon(
      android.R.drawable.ic_dialog_info).setView(input).setPositiveButton("试试答案", new AnswerClickListener(this, input)).setNeutralButton("直接看答案", new BackClickListener(this)).setNegativeButton("返回", null).show();
  }

  final void showAnswer()
  {
    // For the two fixed notices saying the answer comes later, the notice is shown in the answer
    // view with a tip to guess through the try-answer dialog. Any other notice asks for
    // confirmation first, and ShowAnswerClickListener handles the yes button.
    if ((answerNotice.equals("答案明天公布")) || (answerNotice.equals("答案后天公布")))
    {
      answerView.loadDataWithBaseURL(null, answerNotice + "，您还可以点“答案”->“试试答案”来猜答案，如果猜对了，将会立即显示答案。", "text/html", "utf-8", null);

      answerView.setVisibility(0);
    }
    else
    {
      new AlertDialog.Builder(this).setMessage(getString(R.string.confirm_to_show_answer)).setPositiveButton(getString(R.string.Yes), new ShowAnswerClickListener(this)).setNegativeButton("否", null).show();
    }
  }

  // Sets this story's bit in the shared read-flags file.
  final void markRead()
  {
    // readRecordFile is the static file StoryList opens in onCreate and closes and nulls in
    // onDestroy; while it is null nothing is recorded.
    if (StoryList.readRecordFile != null)
      try
      {
        // Story n lives in byte n / 8, bit n % 8: index 13 seeks byte 1 and uses mask 1 << 5 =
        // 0x20.
        StoryList.readRecordFile.seek(itemIndex / 8);

        byte b = StoryList.readRecordFile.readByte();
        byte mask = (byte)(1 << itemIndex % 8);

        b = (byte) (b | mask);

        // readByte moved the file pointer one byte on, so it is sought again to overwrite the same
        // byte; the OR keeps the other seven bits.
        StoryList.readRecordFile.seek(itemIndex / 8);
        StoryList.readRecordFile.writeByte(b);
      }
      catch (Exception e)
      {
        AppLog.log(e.toString());
      }
  }

  public int registerHandler(int operation)
  {
    // The operation id is not used; dataHandler is registered for every request.
    return Comm.registerHandler(dataHandler);
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(7);
    setContentView(R.layout.story);
    getWindow().setFeatureInt(7, R.layout.titlebar);
    ((TextView)findViewById(R.id.leftText)).setText(getString(R.string.story));
    getWindow().setFlags(128, 128);
    layoutMain = ((AbsoluteLayout)findViewById(R.id.layout_main));

    difficultyText = (TextView)findViewById(R.id.text_difficulty);
    questionView = ((WebView)findViewById(R.id.web_question));
    questionView.getSettings().setDefaultTextEncodingName("utf-8");
    questionView.setBackgroundColor(0);
    answerView = ((WebView)findViewById(R.id.web_answer));
    answerView.getSettings().setDefaultTextEncodingName("utf-8");
    answerView.setBackgroundColor(0);

    ((Button)findViewById(R.id.button_answer)).setOnClickListener(buttonClickListener);
    ((Button)findViewById(R.id.button_prev)).setOnClickListener(buttonClickListener);
    ((Button)findViewById(R.id.button_next)).setOnClickListener(buttonClickListener);

    ((Button)findViewById(R.id.button_description)).setOnClickListener(buttonClickListener);

    active = true;
    answerNotice = null;
    hints = null;
    pendingText = null;
    progressDialog = null;
    Intent intent = getIntent();
    // itemno is zero-based and shown one-based: itemno 0 with itemsum 30 gives "1/30". Both extras
    // default to 0 when missing.
    itemIndex = intent.getIntExtra("itemno", 0);
    itemSum = intent.getIntExtra("itemsum", 0);
    ((TextView)findViewById(R.id.rightText)).setText(Integer.toString(itemIndex + 1) + "/" + Integer.toString(itemSum));

    progressDialog = new ProgressDialog(this);

    // The loading text goes to uiHandler as a Bundle under the "message" key before the worker
    // threads start.
    Message message = uiHandler.obtainMessage();
    Bundle messageData = new Bundle();

    messageData.putString("message", getString(R.string.getting_story));
    message.setData(messageData);
    uiHandler.sendMessage(message);

    new TimeoutThread(this, 0, true).start();

    new StoryPollThread(this).start();

    // onDestroy sets the Comm callback back to null.
    Comm.setCallback(this);

    new LayoutWaitThread(this).start();

    // The ad loads with its own listener; DelayThread is started right after with this activity.
    interstitialAd = new InterstitialAd(this);
    interstitialAd.setListener(new InterstitialListener(this));
    interstitialAd.loadAd();
    new DelayThread(this).start();

    Comm.setGameId(15);
    Analytics.logEvent("ig_story");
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
    // onCreate sets active to true and this sets it back to false once the activity is destroyed.
    active = false;

    if (progressDialog != null)
    {
      progressDialog.dismiss();
    }

    Comm.setCallback(null);
  }

  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Only the first press of Back or Home closes the story, with the right-slide transition.
    if (((keyCode == KeyEvent.KEYCODE_BACK) ||
    		(keyCode == KeyEvent.KEYCODE_HOME)) &&
    		(event.getRepeatCount() == 0))
    {
      finish();
      overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    // Returning false leaves the key for the system to handle as well.
    return (false);
  }

  public boolean onOptionsItemSelected(MenuItem item)
  {
    // Menu items are matched by title against the strings added in onCreateOptionsMenu.
    if (item.getTitle().equals(getString(R.string.About)))
    {
      Intent intent = new Intent(this, ConnectUs.class);

      startActivity(intent);
    }
    else if (item.getTitle().equals(getString(R.string.Update)))
    {
      Intent intent = new Intent(this, DownSoft.class);

      startActivity(intent);
    }

    // The left-slide transition runs whatever item was chosen.
    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

    return (super.onOptionsItemSelected(item));
  }
}
