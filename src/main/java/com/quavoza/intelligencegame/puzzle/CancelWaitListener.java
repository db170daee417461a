/*
 * No button of the timeout dialog: forgets the dialog, posts "hide" to the wait-dialog handler and
 * sets currentRequest to 0, so a pending QuestionFetcher or TimeoutWatcher holding an older id no
 * longer matches and drops its work.
 */
package com.quavoza.intelligencegame.puzzle;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;

class CancelWaitListener implements DialogInterface.OnClickListener {
    CancelWaitListener(TimeoutWatcher watcher) {
        this.watcher = watcher;
    }
    
    @Override
	public void onClick(DialogInterface dialog, int which) {
        this.watcher.puzzle.continueDialog = null;
        
        Message msg = this.watcher.puzzle.dialogHandler.obtainMessage();
        Bundle b = new Bundle();
        b.putString("message", "hide");
        msg.setData(b);
        this.watcher.puzzle.dialogHandler.sendMessage(msg);
        this.watcher.puzzle.currentRequest = 0;
    }

    final TimeoutWatcher watcher;
}
