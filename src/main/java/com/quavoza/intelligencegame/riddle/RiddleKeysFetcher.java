/*
 * Background thread that asks the server for the riddle's title and keys through Comm, polling
 * every 500 ms while the riddle screen is running. It stores the GB2312 title in riddle.title. For
 * interesting_ask, animal and object riddles it also splits the key string that follows on spaces
 * into riddle.keys; for other types it stops after the title. Parse errors are swallowed.
 */
package com.quavoza.intelligencegame.riddle;

import android.util.Log;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.R;

class RiddleKeysFetcher extends Thread {
	final Riddle riddle;
	private final int port;

	RiddleKeysFetcher(Riddle riddle) {
		this.riddle = riddle;
		this.port = 8020;
	}

	public void run() {
		byte[] response = new byte[50000];
		// Only 12 bytes are used: the header, the type code in byte 7 and the 1-based item number
		// in bytes 8 to 11, laid out as in the detail request.
		byte[] command = new byte[24];
		// command header, riddle category and big-endian 1-based item number
		command[1] = 0;
		command[0] = 0;
		command[2] = 31;
		command[3] = 84;
		command[4] = 0;
		command[5] = 0;
		command[6] = 0;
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
		command[8] = ((byte) ((1 + this.riddle.riddleId) / 16777216));
		command[9] = ((byte) ((1 + this.riddle.riddleId) / 65536 % 256));
		command[10] = ((byte) ((1 + this.riddle.riddleId) / 256 % 256));
		command[11] = ((byte) ((1 + this.riddle.riddleId) % 256));
		int cmdNo = Comm.sendCommand(command, 12, response);
		if (cmdNo >= 0) {
			// Polling stops if the screen stops running, and the check after the loop then skips
			// parsing.
			while (this.riddle.running) {
				int result = Comm.pollResponse(cmdNo, response);
				if (result >= 0) {
					break;
				}
				if (result == -3) {
					return;
				}
				if (result == -1)
					AppLog.log("send cmd can not found cmdNo!");
				try {
					Thread.sleep(500L);
				} catch (Exception e) {
				}
			}
			if (this.riddle.running)
				try {
					// The reply holds a 4-byte title length, the title bytes, a 4-byte keys length
					// and the key bytes. A 6-byte title puts the keys length at offset 10 and the
					// keys at offset 14.
					int titleLength = Comm.readInt(response, 0);
					this.riddle.title = new String(
							response, 4, titleLength, "GB2312");
					if ((!this.riddle.riddleType.equals(this.riddle.getString(R.string.interesting_ask)))
							&& (!this.riddle.riddleType.equals(this.riddle
									.getString(R.string.animal_riddle)))
							&& (!this.riddle.riddleType.equals(this.riddle
									.getString(R.string.object_riddle)))) {
						return;
					}
					int keysLength = Comm.readInt(response, 0 + (titleLength + 4));
					// With no key bytes, riddle.keys is left as it was.
					if (keysLength > 0) {
						int keysOffset = 0 + (titleLength + 4 + 4);
						String keyStr = new String(
								response, keysOffset, keysLength, "GB2312");
						Log.i("lwj", "keyStr = " + keyStr);

						// keys are separated by single spaces
						int keyCount = 1;
						// The key count is the number of spaces plus one, so "a b c" gives 3; two
						// spaces in a row give an empty key.
						for (int i = 0; i < keyStr.length(); i++) {
							if (keyStr.charAt(i) == ' ')
								keyCount++;
						}
						this.riddle.keys = new String[keyCount];

						int start = 0;
						String key;
						for (int index = 0; index < this.riddle.keys.length; index++) {
							// For the last key indexOf returns -1, so the rest of the string is
							// taken.
							int spaceIndex = keyStr.indexOf(' ', start);
							if (spaceIndex < 0)
								key = keyStr.substring(start);
							else
								key = keyStr.substring(start, spaceIndex);
							this.riddle.keys[index] = key;
							start = spaceIndex + 1;
						}
						return;
					}
				} catch (Exception e) {
				}
			return;
		}
		AppLog.log("send cmd failed!");
	}
}
