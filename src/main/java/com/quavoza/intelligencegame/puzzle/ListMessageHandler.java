/*
 * Drives PuzzleList's progress dialog from Bundle messages: the text "hide" hides it, and any
 * other text becomes the dialog message and shows it, with an exception from show only logged.
 */
package com.quavoza.intelligencegame.puzzle;

import android.os.Handler;
import android.os.Message;

import com.quavoza.intelligencegame.AppLog;

class ListMessageHandler extends Handler {
    ListMessageHandler(PuzzleList puzzleList) {
        this.puzzleList = puzzleList;
    }

    @Override
    public void handleMessage(Message msg) {
        String value = msg.getData().getString("message");
        if (value.equals("hide")) {
            this.puzzleList.progressDialog.hide();
            return;
        }
        this.puzzleList.progressDialog.setMessage(value);
        try {
            this.puzzleList.progressDialog.show();
        } catch (Exception e) {
            AppLog.log("catch exception " + e.toString());
        }
    }

    final PuzzleList puzzleList;
}
