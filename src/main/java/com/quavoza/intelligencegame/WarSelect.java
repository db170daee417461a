/*
 * Activity where the player picks how to play the game named in the "gametype" extra.
 * connectToServer sends the ConfigStore.serverIp bytes and a game code, polls for the reply, hides
 * the progress dialog through dialogHandler and reports to resultHandler as what 3, followed by
 * what 0 or 1 for some results. Results for request code 0 are repackaged with the war type for
 * this activity's caller, and request code 1 starts a ServerConnectTask. The activity is Comm's
 * callback from onCreate until onDestroy.
 */
package com.quavoza.intelligencegame;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

public class WarSelect extends Activity implements CommCallback
{
    String warType;
    String gameType;
    /**
     * Receives outcome messages; registerHandler hands this handler to Comm.
     */
    Handler resultHandler = new WarSelectUiHandler(this);
    /**
     * Set true in onCreate and again whenever any activity result arrives.
     */
    boolean resultReady;
    private boolean onWifi;
    private int retryCount = 0;

    Handler dialogHandler = new WarSelectDialogHandler(this);
    ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.warselect);

        Intent startingIntent = getIntent();

        // gametype selects the game code byte in connectToServer.
        gameType = startingIntent.getStringExtra("gametype");

        View.OnClickListener listener = new WarSelectClickListener(this);
        findViewById(R.id.func_wan).setOnClickListener(listener);
        findViewById(R.id.func_lan).setOnClickListener(listener);

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] info = cm.getAllNetworkInfo();

        onWifi = false;

        // Connected type 0 (TYPE_MOBILE) forces false and ends the scan; connected type 1
        // (TYPE_WIFI) sets true but the scan goes on, so Wi-Fi listed before a connected mobile
        // entry still yields false.
        for (int i = 0; i < info.length; ++i)
        {
            if (info[i].getState() == NetworkInfo.State.CONNECTED)
            {
                if (info[i].getType() == 0)
                {
                    onWifi = false;
                    break;
                }
                else if (info[i].getType() == 1)
                {
                    onWifi = true;
                }
            }
        }

        resultReady = true;
        progressDialog = new ProgressDialog(this);
        // Comm reports through this activity until onDestroy clears the callback.
        Comm.setCallback(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        menu.add(getString(R.string.Update)).setIcon(android.R.drawable.ic_menu_recent_history);
        menu.add(getString(R.string.About)).setIcon(android.R.drawable.ic_menu_info_details);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Items are matched by title, so the titles must equal the string resources used in
        // onCreateOptionsMenu.
        if (item.getTitle().equals(getString(R.string.About)))
        {
            startActivity(new Intent(this, ConnectUs.class));
        }
        else if (item.getTitle().equals(getString(R.string.Update)))
        {
            startActivity(new Intent(this, DownSoft.class));
        }
        // The slide animation is applied for any item, including ones that start nothing.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
        // Undoes the registration made in onCreate.
        Comm.setCallback(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the first press finishes the activity; returning false still lets the system
        // process the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) && event.getRepeatCount() == 0)
        {
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
        return false;
    }

    @Override
    public int registerHandler(int key)
    {
        // The key is ignored; the value is whatever Comm.registerHandler returns.
        return Comm.registerHandler(resultHandler);
    }

    /**
     * Sleeps between polls for up to about 10 s, which blocks the calling thread.
     */
    void connectToServer()
    {
        // Request layout: 4 leading bytes, a length byte at index 4, the GB2312 bytes of
        // ConfigStore.serverIp, then one game code byte.
        byte[] responseBuf = new byte[50000];
        byte[] requestBuf = new byte[512];

        requestBuf[0] = 0;
        requestBuf[1] = 0;
        requestBuf[2] = 31;
        requestBuf[3] = 103;

        byte[] buffer = null;

        try
        {
            buffer = ConfigStore.serverIp.getBytes("GB2312");
        }
        catch (Exception e)
        {
            AppLog.log(e.toString());
        }

        requestBuf[4] = (byte)buffer.length;

        int len = 5;

        for (int i = 0; i < buffer.length; ++i)
        {
            requestBuf[len++] = buffer[i];
        }

        // These codes differ from HallListLoader's, for example card24 is 2 here; an unknown type
        // adds no byte, so len stays 5 plus the address length.
        if (gameType.equals("card24"))
        {
            requestBuf[len++] = 2;
        }
        else if (gameType.equals("dice"))
        {
            requestBuf[len++] = 1;
        }
        else if (gameType.equals("chessend"))
        {
            requestBuf[len++] = 3;
        }
        else if (gameType.equals("mine"))
        {
            requestBuf[len++] = 4;
        }
        else if (gameType.equals("match"))
        {
            requestBuf[len++] = 5;
        }

        int reqId;

        if (onWifi)
        {
            reqId = Comm.sendCommand(requestBuf, len, responseBuf);
        }
        else
        {
            reqId = Comm.sendCommand(requestBuf, len, responseBuf);
        }

        int i;
        int result;

        // Polls at i = 0..20, sleeping 500 ms between polls. That is 20 sleeps, about 10 s. A
        // result of -3 ends the wait at once and is reported as a timeout.
        for (i = 0;; ++i)
        {
            result = Comm.pollResponse(reqId, responseBuf);

            if (result >= 0)
            {
                break;
            }

            if (i >= 20)
            {
                break;
            }

            if (result == -3)
            {
                break;
            }

            try
            {
                Thread.sleep(500);
            }
            catch (Exception e)
            {
            }
        }

        // The progress dialog is hidden before any outcome is reported, for success and failure
        // alike.
        Message message = this.dialogHandler.obtainMessage();
        Bundle bun = new Bundle();
        bun.putString("message", "hide");
        message.setData(bun);
        dialogHandler.sendMessage(message);

        // A negative result, after about 10 s of polling or a -3, is reported as what 3 with arg1
        // -1.
        if (result < 0)
        {
            Message msg = new Message();
            msg.what = 3;
            msg.arg1 = -1;
            resultHandler.sendMessage(msg);
        }
        else
        {
            // The first int of the reply decides the follow-up: 0 or 1 sets warType to "wan" and
            // sends what 0, 2 sends only what 3, and 3 or more sends what 1.
            int resultValue = Comm.readInt(responseBuf, 0);

            Message msg = new Message();
            msg.what = 3;
            msg.arg1 = resultValue;
            resultHandler.sendMessage(msg);

            if (resultValue <= 1)
            {
                warType = "wan";
                msg = new Message();
                msg.what = 0;
                resultHandler.sendMessage(msg);
            }
            else if (resultValue >= 3)
            {
                msg = new Message();
                msg.what = 1;
                resultHandler.sendMessage(msg);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // Any result, even for other request codes, marks resultReady.
        resultReady = true;

        if (requestCode == 0 && resultCode == RESULT_OK)
        {
            Bundle bun = intent.getExtras();

            // warType "wan" carries waraddr and warport ints; any other type carries server and
            // serverphoneno strings. Both add wartype and phonesum.
            if (warType.equals("wan"))
            {
                String warno = bun.getString("warno");
                String warphoneid = bun.getString("warphoneid");
                String phonesum = bun.getString("phonesum");
                int waraddr = bun.getInt("waraddr");
                int warport = bun.getInt("warport");
                bun = new Bundle();
                bun.putString("wartype", warType);
                bun.putString("warno", warno);
                bun.putString("warphoneid", warphoneid);
                bun.putString("phonesum", phonesum);
                bun.putInt("waraddr", waraddr);
                bun.putInt("warport", warport);
                // putExtras adds to the intent that started this activity, so its own extras such
                // as gametype go back to the caller too.
                setResult(RESULT_OK, getIntent().putExtras(bun));
            }
            else
            {
                String sMessage = bun.getString("server");
                String phonesum = bun.getString("phonesum");
                String serverphoneid = bun.getString("serverphoneno");
                bun = new Bundle();
                bun.putString("wartype", warType);
                bun.putString("server", sMessage);
                bun.putString("serverphoneno", serverphoneid);
                bun.putString("phonesum", phonesum);
                setResult(RESULT_OK, getIntent().putExtras(bun));
            }

            finish();
        }
        else if (requestCode == 0 && resultCode == RESULT_CANCELED)
        {
            if (warType.equals("wan"))
            {
                // Cancelling a "wan" game sends a 4-byte command with no reply buffer and does not
                // poll for an answer.
                byte[] requestBuf = new byte[512];
                requestBuf[0] = 0;
                requestBuf[1] = 0;
                requestBuf[2] = 31;
                requestBuf[3] = 115;

                Comm.sendCommand(requestBuf, 4, null);
            }

            setResult(RESULT_CANCELED);
            finish();
        }
        else if (requestCode == 1 && resultCode == RESULT_OK)
        {
            // The progress text is posted before the thread starts, so the dialog is showing while
            // it connects.
            Message message = this.dialogHandler.obtainMessage();
            Bundle bun = new Bundle();
            bun.putString("message", "正在连接服务器");
            message.setData(bun);
            dialogHandler.sendMessage(message);
            // The task connects on its own thread; its handlers report the outcome.
            Thread thread = new ServerConnectTask(this);
            thread.start();
        }
    }
}
