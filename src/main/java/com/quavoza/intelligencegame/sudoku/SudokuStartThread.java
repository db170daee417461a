/*
 * Requests a puzzle from the server by number. When the answer arrives for the still-current
 * request, it fills in the game's puzzle string and hint count. It then sets the prompt delay from
 * the hint count, clears spareIndex, hides the progress dialog and dismisses any quit dialog.
 * Finally it starts the layout wait and send threads.
 */
package com.quavoza.intelligencegame.sudoku;

import android.os.Bundle;
import android.os.Message;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;

class SudokuStartThread extends Thread {
	private int sessionId;
	private final int port;
	final Sudoku game;
	public SudokuStartThread(Sudoku sudoku) {
		this.game = sudoku;
		port = 8133;
		// Captures spareIndex at creation. run compares it with the live value to tell whether
		// this request is still the current one.
		sessionId = sudoku.spareIndex;
	}
	public void run() {
		byte[] rb = new byte[50000];
		byte[] cmd = new byte[1000];
		
		// header: two zero bytes, then the command code, then the puzzle number
		cmd[1] = 0;
		cmd[0] = 0;
		cmd[2] = (byte)(port/256);
		cmd[3] = (byte)(port%256);
		cmd[4] = (byte)((this.game.puzzleIndex+1)/(256*256*256));
		cmd[5] = (byte)(((this.game.puzzleIndex+1)/(256*256))%256);
		cmd[6] = (byte)(((this.game.puzzleIndex+1)/256)%256);
		cmd[7] = (byte)((this.game.puzzleIndex+1)%256);
		int cmdNo = Comm.sendCommand(cmd,8, rb);
		if (cmdNo >= 0) {
			int ret;
			while (true) {
				ret = Comm.pollResponse(cmdNo,  rb);
				if (ret >= 0) {
					if (this.game.loaded) {
						// ignore the answer if another request was started meanwhile
						if (sessionId == this.game.spareIndex) {
				 			// The puzzle string has a one-byte length prefix read as unsigned, and
				 			// a 0 byte also becomes 256; for example, byte 0x90 gives 144.
				 			int len = (int)rb[0];
				 			if (len <= 0) {len+=256;}
				 			int i = 1;
				 			this.game.puzzleValues = new String(rb, i, len);
							i+=len;
							this.game.hintCount = Comm.readInt(rb, i);
							i+=4;
							
							// The delay base is 900 s for 1 or 2 hints, 1800 for 4, 3000 for 5,
							// and 1200 for 3 or any other count. Each base gets 0 to 2360 added in
							// steps of 40.
							switch (this.game.hintCount) {
							case 1: case 2:
								this.game.adDelay = (int)(60*(Math.random()))*40 + 60 * 15;
								break;
							case 3:
								this.game.adDelay = (int)(60*(Math.random()))*40 + 60 * 20;
								break;
							case 4:
								this.game.adDelay = (int)(60*(Math.random()))*40 + 60 * 30;
								break;
							case 5:
								this.game.adDelay = (int)(60*(Math.random()))*40 + 60 * 50;
								break;
							default:
								this.game.adDelay = (int)(60*(Math.random()))*40 + 60 * 20;
								break;
							
							}
					
							this.game.spareIndex = 0;

							Message m = this.game.progressHandler.obtainMessage();
							Bundle b = new Bundle();
							b.putString("message", "hide");
							m.setData(b);
							this.game.progressHandler.sendMessage(m);
							
							if (this.game.quitDialog != null) {
								this.game.quitDialog.dismiss();
								this.game.quitDialog = null;
							}
							new LayoutWaitThread(this.game).start();
							new SendThread(this.game).start();
						}
					}
					return;
				}
				// -3 ends the request with no retry, while other negative results are retried
				// every 500 ms without limit.
				if (ret == -3) {
					return;
				}
				if (ret == -1) {
					AppLog.log("send cmd can not found cmdNo!");
				}
				try {
					Thread.sleep(500);
				}catch(Exception e) {}
			}
		} else {
			AppLog.log("send cmd failed!");
		}
	}

}
