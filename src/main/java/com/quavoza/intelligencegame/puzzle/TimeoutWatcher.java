/*
 * Background timer that, after a delay, asks the user whether to keep waiting for the request it
 * was created for. With newRequest it first allocates a new positive id in requestCounter and
 * makes it currentRequest; otherwise it watches the current one. If that id is still current when
 * the delay ends, it shows the continue dialog, whose buttons lead to ContinueWaitListener and
 * CancelWaitListener.
 */
package com.quavoza.intelligencegame.puzzle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.quavoza.intelligencegame.R;

class TimeoutWatcher extends Thread {
    private int delay;
    int requestId;

    public TimeoutWatcher(Puzzle puzzle, int delay, boolean newRequest) {
        this.puzzle = puzzle;
        
        if (newRequest) {
            puzzle.requestCounter++;
            // Wraps back to 1 on overflow so ids stay positive and never equal 0, which means no
            // pending request.
            if (puzzle.requestCounter <= 0) {
                puzzle.requestCounter = 1;
            }
            puzzle.currentRequest = puzzle.requestCounter;
        }
        
        this.requestId = puzzle.currentRequest;

        if (delay != 0) {
            this.delay = delay;
        } else {
            // A delay of 0 selects the default 45 s.
            this.delay = 45000;
        }
    }

    @Override
	public void run() {
        try {
            Thread.sleep((long) this.delay);
            
            if (this.puzzle.currentRequest == this.requestId) {
                // A looper is created on this thread so the dialog can be built and shown here;
                // Looper.loop blocks until the dialog's dismiss listener quits it, which ends the
                // thread.
                Looper.prepare();
                final Looper looper = Looper.myLooper();
                
                AlertDialog dialog = new AlertDialog.Builder(this.puzzle).setMessage(this.puzzle.getString(R.string.network_timeout_continue_wait)).setPositiveButton(R.string.Yes, new ContinueWaitListener(this)).setNegativeButton(R.string.No, new CancelWaitListener(this)).show();
                this.puzzle.continueDialog = dialog;
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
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

    final Puzzle puzzle;
}
