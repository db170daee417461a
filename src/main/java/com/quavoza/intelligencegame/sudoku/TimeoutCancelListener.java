/*
 * "No" handler of the timeout dialog: it forgets the dialog and hides the progress dialog. Setting
 * loadState to 0 and commReady to false makes a waiting PicLoadThread stop polling and fill no
 * cells.
 */
package com.quavoza.intelligencegame.sudoku;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;

class TimeoutCancelListener implements DialogInterface.OnClickListener {
    final TimeoutThread thread;

    TimeoutCancelListener(TimeoutThread thread) {
        this.thread = thread;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        thread.list.alertDialog = null;
        Message m = thread.list.progressHandler.obtainMessage();
        Bundle b = new Bundle();
        b.putString("message", "hide");
        m.setData(b);
        thread.list.progressHandler.sendMessage(m);
        thread.list.loadState = 0;
        thread.list.commReady = false;
    }
}
