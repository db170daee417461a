package com.quavoza.intelligencegame;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

/**
 * func_wan: an Internet match. With no nickname yet Register opens first (request 1, whose OK
 * connects); otherwise ServerConnectTask connects. func_lan: the match is local; no setup screen
 * for it exists.
 */
class WarSelectClickListener implements View.OnClickListener
{
    final WarSelect activity;

    WarSelectClickListener(WarSelect activity)
    {
        this.activity = activity;
    }

    public void onClick(View v)
    {
        // A click counts only while no connection or screen of an earlier click is pending.
        if (!activity.resultReady)
        {
            return;
        }
        if (v.equals(activity.findViewById(R.id.func_wan)))
        {
            activity.resultReady = false;
            activity.warType = "wan";
            if (ConfigStore.serverIp.equals(""))
            {
                activity.startActivityForResult(new Intent(activity, Register.class), 1);
                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
            else
            {
                Message message = activity.dialogHandler.obtainMessage();
                Bundle bun = new Bundle();
                bun.putString("message", "正在连接服务器");
                message.setData(bun);
                activity.dialogHandler.sendMessage(message);
                new ServerConnectTask(activity).start();
            }
        }
        else if (v.equals(activity.findViewById(R.id.func_lan)))
        {
            activity.warType = "lan";
        }
    }
}
