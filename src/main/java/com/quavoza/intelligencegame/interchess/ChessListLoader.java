/*
 * Background thread that requests one page of entries starting at pageStart and fills ChessList's
 * page arrays from the reply. It copies requestToken when it is built and applies the reply only
 * if the token still matches, so a cancelled or superseded request is ignored. On success it
 * clears the token, hides the progress dialog through progressHandler, dismisses any timeout
 * dialog and posts refreshTask to uiHandler.
 */
package com.quavoza.intelligencegame.interchess;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;

class ChessListLoader extends Thread {
	final ChessList list;
	private int token;
	private final int port;

	public ChessListLoader(final ChessList list) {
		this.list = list;
		port = 8137;
		// Must be built after TimeoutWaitThread sets a fresh token, as PageJumpListener does.
		// Otherwise it copies the previous token.
		this.token = this.list.requestToken;
	}

	@Override
	public void run() {
		final byte[] sendBuffer = new byte[1000];
		final byte[] buffer = new byte[50000];
		int byteNum;
		int cmdno;
		int i;
		int x;

		sendBuffer[0] = sendBuffer[1] = 0;
		sendBuffer[2] = 0x1f;
		sendBuffer[3] = (byte) 0xc9;
		// pageStart is written as four big-endian bytes. For example, 300 becomes 0, 0, 1, 44.
		sendBuffer[4] = (byte) (list.pageStart / 16777216);
		sendBuffer[5] = (byte) ((list.pageStart / 65536) % 256);
		sendBuffer[6] = (byte) ((list.pageStart / 256) % 256);
		sendBuffer[7] = (byte) (list.pageStart % 256);
		sendBuffer[8] = sendBuffer[9] = sendBuffer[10] = 0;
		sendBuffer[11] = 10;
		final int sendByteNum = 12;
		cmdno = Comm.sendCommand(sendBuffer, sendByteNum,
				buffer);
		if (cmdno >= 0) {
			// Polls every 500 ms. Negative results other than -3 keep polling, while -3 ends the
			// thread without touching the list.
			while (true) // repeat get command response, until success
			{
				byteNum = Comm.pollResponse(cmdno, buffer);
				if (byteNum >= 0) {
					if (token == list.requestToken) {
						// The first int is the total item count, and a page keeps at most 10
						// entries. For example, itemSum 23 with pageStart 20 gives 3.
						list.itemSum = Comm.readInt(buffer, 0);
						list.pageCount = list.itemSum - list.pageStart;
						if (list.pageCount > 10) {
							list.pageCount = 10;
						}
						list.titles = new String[list.pageCount];
						list.views = new View[list.pageCount];
						list.readViews = new TextView[list.pageCount];
						list.difficulties = new int[list.pageCount];
						for (i = 0; i < list.pageCount; i++) {
							list.views[i] = null;
							list.readViews[i] = null;
						}
						i = 0;
						// Records start at byte 4, and each holds two ints: the type, then the
						// difficulty. Type 0, type 1 and any other type select one of three fixed
						// titles.
						x = 4;
						while (x < byteNum) {
							try {
								final int type = Comm.readInt(buffer, x);
								x+=4;
								final int difficulty = Comm.readInt(buffer, x);
								x += 4;
								list.difficulties[i] = difficulty;
								if(type == 0)
									list.titles[i] = "\u5f00\u5c40";
								else if(type == 1)
									list.titles[i] = "\u4e2d\u5c40";
								else
									list.titles[i] = "\u6b8b\u5c40";
							} catch (Exception e) {
								
							}
							// An exception while reading a record is ignored, and i still advances
							// to the next slot.
							i++;
						}
						// Clearing the token stops a pending TimeoutWaitThread from showing its
						// dialog and stops RetryWaitListener from restarting the wait.
						list.requestToken = 0;
						final Message msg = list.progressHandler
								.obtainMessage();
						final Bundle data = new Bundle();
						data.putString("message", "hide");
						msg.setData(data);
						list.progressHandler.sendMessage(msg);
						if (list.waitDialog != null) {
							list.waitDialog.dismiss();
							list.waitDialog = null;
						}
						list.uiHandler.post(list.refreshTask);
					}
					// Returns after the first non-negative reply, whether or not it was applied.
					return;
				} else {
					if (byteNum == -3)
					{
						break;
					}
					if (byteNum == -1) {
						AppLog
								.log("send cmd can not found cmdNo!");
					}
				}
				try {
					Thread.sleep(500);
				} catch (Exception e) {

				}
			}
		} else {
			AppLog.log("send cmd failed!");
		}
	}

}
