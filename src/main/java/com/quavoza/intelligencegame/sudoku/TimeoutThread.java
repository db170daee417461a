/*
 * Watches one SudokuList load. After sleeping its timeout, it checks whether loadState still holds
 * its request id, and if so shows a wait-or-stop dialog on a Looper of its own. Built with
 * incPageNumber true, it starts a new request by bumping pageNumber and copying it into loadState.
 * PicLoadThread captures that value, so this thread must be constructed first.
 */
package com.quavoza.intelligencegame.sudoku;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

class TimeoutThread extends Thread {
    final SudokuList list;
    private int timeoutMillis;
    int requestId;

    public TimeoutThread(SudokuList list, int timeout, boolean incPageNumber) {
        super();
        this.list = list;
        if (incPageNumber) {
            // If pageNumber overflows to zero or below, it restarts at 1. A new request id
            // therefore never equals 0, the value PicLoadThread and TimeoutCancelListener store
            // when a load ends.
            list.pageNumber++;
            if (list.pageNumber <= 0) {
                list.pageNumber = 1;
            }
            list.loadState = list.pageNumber;
        }
        requestId = list.loadState;
        // A timeout of 0 selects the 45,000 ms default.
        if (timeout != 0) {
            timeoutMillis = timeout;
        } else {
            timeoutMillis = 45000;
        }
    }

    @Override
    public void run() {
        try {
            sleep(timeoutMillis);
            if (list.loadState == requestId) { // Time out!
                // The dialog is built on this background thread, so the thread needs a Looper.
                // Looper.loop keeps the thread serving the dialog, and the dismiss listener quits
                // the loop so the thread ends once the dialog closes.
                Looper.prepare();
                final Looper looper = Looper.myLooper();
                AlertDialog dialog = new AlertDialog.Builder(list)
                        .setMessage("网络超时，继续等待？")
                        .setPositiveButton("是", new TimeoutRetryListener(this))
                        .setNegativeButton("否", new TimeoutCancelListener(this))
                        .show();
                // Stored so a PicLoadThread whose reply arrives later can dismiss it.
                list.alertDialog = dialog;
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        looper.quit();
                    }
                });
                Looper.loop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
