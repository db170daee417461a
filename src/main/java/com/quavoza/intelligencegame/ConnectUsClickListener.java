/*
 * Handles the three buttons on the ConnectUs screen by comparing the clicked view with each button
 * looked up by id. Leaving a message needs a live server connection and non-empty text of at most
 * 100 characters. Recommending opens the phone book screen. Upgrading shows a progress dialog at
 * 0% and then starts the background download.
 */
package com.quavoza.intelligencegame;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

class ConnectUsClickListener implements View.OnClickListener {
    final ConnectUs activity;

    ConnectUsClickListener(ConnectUs activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (v.equals(this.activity.findViewById(R.id.button_leave))) {
            if (!Comm.isConnected()) {
                Toast.makeText(this.activity,
                        this.activity.getString(R.string.connecting_to_server_try_later),
                        Toast.LENGTH_SHORT).show();
                // Without a connection only a toast appears, and the typed text stays in the box.
                return;
            }
            String message = ((EditText) this.activity.findViewById(R.id.text_leave_msg)).getText().toString();
            // Empty text is ignored without any prompt.
            if (!message.equals("")) {
                // length() counts UTF-16 units, so 100 Chinese characters are accepted and 101
                // trigger the alert.
                if (message.length() > 100) {
                    new AlertDialog.Builder(this.activity).setMessage("对不起，最多能留100个文字！")
                            .setPositiveButton("确定", null).show();
                } else {
                    new ConnectUsMessageThread(this.activity, message).start();
                }
            }
        } else if (v.equals(this.activity.findViewById(R.id.button_commend))) {
            this.activity.startActivityForResult(new Intent(this.activity, PhoneBook.class), 0);
            this.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else if (v.equals(this.activity.findViewById(R.id.button_upgrade))) {
            // The dialog is shown at 0% before the thread starts, because the thread only sends an
            // update after each chunk it receives.
            Message msg = this.activity.messageHandler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putString("message", this.activity.getString(R.string.DownloadingUpgradeFile) + "0" + "%");
            msg.setData(bundle);
            this.activity.messageHandler.sendMessage(msg);
            // statusCode is used as the expected file size for the percent figure. Unlike the
            // leave button, this branch does not check the connection.
            new UpgradeDownloadThread(this.activity, MainActivity.statusCode).start();
        }
    }
}
