/*
 * Yes button of the timeout dialog: clears the stored dialog and, if the watched request is still
 * current, starts a new TimeoutWatcher with the default 45 s delay for the same request id.
 */
package com.quavoza.intelligencegame.puzzle;

import android.content.DialogInterface;

class ContinueWaitListener implements DialogInterface.OnClickListener {
    ContinueWaitListener(TimeoutWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
	public void onClick(DialogInterface dialog, int which) {
        this.watcher.puzzle.continueDialog = null;
        
        if (this.watcher.puzzle.currentRequest == this.watcher.requestId) {
            new TimeoutWatcher(this.watcher.puzzle, 0, false).start();
        }
    }

    final TimeoutWatcher watcher;
}
