/*
 * Lets the user read the puzzle help and type a short note, which is checked here and then passed
 * to a MessageThread started with this activity. From onCreate to onDestroy the activity is Comm's
 * callback, and registerHandler gives Comm the handler below. Comm's shared codes and the progress
 * texts therefore arrive through one queue on the UI thread. The options menu and the Back key
 * only switch screens, with slide animations.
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
import android.widget.EditText;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.CommCallback;
import com.quavoza.intelligencegame.ConnectUs;
import com.quavoza.intelligencegame.DownSoft;
import com.quavoza.intelligencegame.R;

/**
 * 智力题说明: the help text, and a message to the authors (MessageThread). Its handler takes
 * codes 100 to 199 for Comm and "message" texts for the progress dialog ("hide" hides it).
 */
public class Description extends Activity implements CommCallback, View.OnClickListener {
    ProgressDialog progressDialog;
    /**
     * Messages outside 100 to 199 that carry no "message" string do nothing; a failing show() is
     * logged, not thrown.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what >= 100 && msg.what < 200) {
                Comm.handleCommonMessage(Description.this, msg);
                return;
            }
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

    @Override
    public int registerHandler(int tag) {
        // The tag is ignored, so Comm gets this activity's handler every time.
        return Comm.registerHandler(handler);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.puzzledescription);
        setTitle(getString(R.string.puzzle));
        findViewById(R.id.button_leave).setOnClickListener(this);
        progressDialog = new ProgressDialog(this);
        Comm.setCallback(this);
    }

    public void onClick(View v) {
        // Empty text is dropped without a word, and more than 100 characters brings an alert
        // instead of sending, so MessageThread only gets 1 to 100 characters.
        String s = ((EditText) findViewById(R.id.text_leave_msg)).getText().toString();
        if (s.equals(""))
            return;
        if (s.length() > 100) {
            new AlertDialog.Builder(this).setMessage("对不起，最多能留100个文字！").setPositiveButton("确定", null).show();
            return;
        }
        new MessageThread(this, s).start();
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
        // Items are matched by their title text, and the push-left animation runs even when
        // neither title matches.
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
        // Returns false for every key without calling super; only a non-repeated Back closes the
        // screen, with the push-right animation.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog and Comm's callback belong to this instance, so both are released here.
        progressDialog.dismiss();
        Comm.setCallback(null);
    }
}
