/*
 * "Yes" handler of the timeout dialog. It starts another 45 s TimeoutThread for the same request,
 * but only while loadState still equals that thread's request id, so a finished or replaced load
 * is not timed again.
 */
package com.quavoza.intelligencegame.sudoku;

import android.content.DialogInterface;

class TimeoutRetryListener implements DialogInterface.OnClickListener {
    final TimeoutThread thread;

    TimeoutRetryListener(TimeoutThread thread) {
        this.thread = thread;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        thread.list.alertDialog = null;
        if (thread.list.loadState == thread.requestId) {
            new TimeoutThread(thread.list, 0, false).start();
        }
    }
}
