/*
 * Drives Puzzle's waitDialog from Bundle messages sent by QuestionFetcher and CancelWaitListener:
 * "hide" hides it, and any other text is set as its message and shown, with a failed show only
 * logged.
 */
package com.quavoza.intelligencegame.puzzle;

import android.os.Handler;
import android.os.Message;

import com.quavoza.intelligencegame.AppLog;

class MessageHandler extends Handler {
    MessageHandler(Puzzle puzzle) {
        this.puzzle = puzzle;
    }

    @Override
	public void handleMessage(Message msg) {
        String value = msg.getData().getString("message");
        if (value.equals("hide")) {
            this.puzzle.waitDialog.hide();
            return;
        }
        this.puzzle.waitDialog.setMessage(value);
        try {
            this.puzzle.waitDialog.show();
        } catch (Exception e) {
            AppLog.log("catch exception " + e.toString());
        }
    }

    final Puzzle puzzle;
}
