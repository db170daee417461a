/*
 * Background thread that asks the server for the current riddle's content through Comm and polls
 * every 500 ms until a reply arrives. If its captured request id still equals riddle.requestId, it
 * stores the content, hides the status dialog, dismisses any timeout dialog, posts onDataReady to
 * the UI handler and starts a RiddleKeysFetcher. A reply whose id no longer matches is dropped.
 */
package com.quavoza.intelligencegame.riddle;

import android.os.Bundle;
import android.os.Message;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.R;

class RiddleDetailFetcher extends Thread {
	final Riddle riddle;
	private final int port;
	private int requestId;

	public RiddleDetailFetcher(Riddle riddle) {
		this.riddle = riddle;
		this.port = 8022;
		// Captured at construction; TimeoutWaiter sets riddle.requestId for new requests and the
		// cancel listener clears it, so a mismatch later marks the reply as stale.
		this.requestId = riddle.requestId;
	}

	public void run() {
		byte[] response = new byte[50000];
		byte[] command = new byte[1000];
		// command header, riddle category and big-endian 1-based item number
		command[1] = 0;
		command[0] = 0;
		command[2] = 31;
		command[3] = 86;
		command[4] = 0;
		command[5] = 0;
		command[6] = 0;
		// Byte 7 holds the riddle type: 0 for word, 1 for interesting_ask, 3 for animal, 4 for
		// object, and 0 for any other type.
		if (this.riddle.riddleType
				.equals(this.riddle.getString(R.string.word_riddle)))
			command[7] = 0;
		else if (this.riddle.riddleType.equals(this.riddle
				.getString(R.string.interesting_ask)))
			command[7] = 1;
		else if (this.riddle.riddleType.equals(this.riddle
				.getString(R.string.animal_riddle)))
			command[7] = 3;
		else if (this.riddle.riddleType.equals(this.riddle
				.getString(R.string.object_riddle)))
			command[7] = 4;
		else
			command[7] = 0;
		// riddleId 299 sends item 300 as the bytes 0, 0, 1, 44.
		command[8] = ((byte) ((1 + this.riddle.riddleId) / 16777216));
		command[9] = ((byte) ((1 + this.riddle.riddleId) / 65536 % 256));
		command[10] = ((byte) ((1 + this.riddle.riddleId) / 256 % 256));
		command[11] = ((byte) ((1 + this.riddle.riddleId) % 256));
		
		// Only the first 12 bytes of the command buffer are sent.
		int cmdNo = Comm.sendCommand(command, 12, response);
		if (cmdNo >= 0) {
			while (true) {
				// A non-negative result means the reply is in response. -3 ends the thread with no
				// log; -1 is logged, and polling goes on for every negative except -3.
				int result = Comm.pollResponse(cmdNo, response);
				if (result >= 0) {
					// only the request still awaited updates the screen
					if (this.requestId == this.riddle.requestId) {
						try {
							// The reply holds a 4-byte length followed by that many GB2312 bytes
							// of content; word riddles then have a 4-byte extra count. A parse
							// error is swallowed, and the screen is still updated.
							int contentLength = Comm.readInt(response, 0);
							this.riddle.content = new String(
									response, 4, contentLength, "GB2312");
							int offset = 0 + (contentLength + 4);
							if (this.riddle.riddleType
									.equals(this.riddle.getString(R.string.word_riddle))) {
								this.riddle.extraCount = Comm.readInt(response, offset);
								int nextOffset = offset + 4;
							}
						} catch (Exception e) {
						}
						// Clearing requestId marks the request done, so a TimeoutWaiter still
						// sleeping finds no match and shows no dialog.
						this.riddle.requestId = 0;
						Message message = this.riddle.statusHandler
								.obtainMessage();
						Bundle bundle = new Bundle();
						bundle.putString("message", "hide");
						message.setData(bundle);
						this.riddle.statusHandler.sendMessage(message);
						if (this.riddle.timeoutDialog != null) {
							this.riddle.timeoutDialog.dismiss();
							this.riddle.timeoutDialog = null;
						}
						this.riddle.uiHandler.post(this.riddle.onDataReady);
						new RiddleKeysFetcher(this.riddle).start();
					}
					// A stale reply also ends here, without touching the screen.
					return;
				}
				if (result == -3)
					return;
				if (result == -1)
					AppLog.log("send cmd can not found cmdNo!");
				try {
					Thread.sleep(500L);
				} catch (Exception e) {
				}
			}
		}
		// Reached when sendCommand returns a negative command number.
		AppLog.log("send cmd failed!");
	}
}
