/*
 * Starts a download for one of the two DownSoft buttons. It first requires a server connection,
 * then sends a "0%" message so the progress dialog appears, then starts a SoftDownloadThread with
 * the key that matches the pressed button.
 */
package com.quavoza.intelligencegame;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

class DownSoftClickListener implements View.OnClickListener {
    final DownSoft activity;

    DownSoftClickListener(DownSoft activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!Comm.isConnected()) {
            Toast.makeText(this.activity, 
                this.activity.getString(R.string.connecting_to_server_try_later), 
                Toast.LENGTH_SHORT).show();
            return;
        }

        // The progress message is sent before the button is identified, so the dialog opens for
        // any view this listener receives.
        Message msg = this.activity.messageHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString("message", this.activity.getString(R.string.downloading_file) + " 0%");
        msg.setData(bundle);
        this.activity.messageHandler.sendMessage(msg);

        // The key passed to the thread picks which package is downloaded.
        if (view.equals(this.activity.findViewById(R.id.button_down_mmsgenius))) {
            new SoftDownloadThread(this.activity, "mmsgenius").start();
        } else if (view.equals(this.activity.findViewById(R.id.button_down_cloud_save))) {
            new SoftDownloadThread(this.activity, "cloudsave").start();
        }
    }
}
