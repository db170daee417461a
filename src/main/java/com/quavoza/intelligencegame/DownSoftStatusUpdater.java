/*
 * Runs on the UI thread through uiHandler and sets the right-hand label from the activity's cached
 * connection flag.
 */
package com.quavoza.intelligencegame;

import android.widget.TextView;

class DownSoftStatusUpdater implements Runnable {
    final DownSoft activity;

    DownSoftStatusUpdater(DownSoft activity) {
        this.activity = activity;
    }

    public void run() {
        TextView connectionStatusText = (TextView) this.activity.findViewById(R.id.rightText);
        if (this.activity.connected) {
            connectionStatusText.setText(this.activity.getString(R.string.connect_normally));
        } else {
            connectionStatusText.setText(this.activity.getString(R.string.connecting_to_server));
        }
    }
}
