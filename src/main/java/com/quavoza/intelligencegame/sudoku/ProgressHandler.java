package com.quavoza.intelligencegame.sudoku;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.quavoza.intelligencegame.AppLog;

/**
 * Drives the game's progress dialog. "hide" hides it; any other text becomes the message and shows
 * it.
 */
class ProgressHandler extends Handler {
	final Sudoku game;
	ProgressHandler(Sudoku game) {
		this.game = game;
	}
	public void handleMessage(Message msg) {
		Bundle b = msg.getData();
		String message = b.getString("message");
		if (message.equals("hide")) {
			game.progressDialog.hide();
		} else {
			game.progressDialog.setMessage(message);
			try {
				game.progressDialog.show();
			} catch(Exception e) {
				AppLog.log("catch exception " + e.toString());
			}
		}
	}
}
