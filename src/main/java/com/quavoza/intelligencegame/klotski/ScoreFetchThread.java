/*
 * Requests a board's score list from the server on a background thread and fills ScoreList's
 * names, scoreValues and entryCount. It sends an 8-byte request and polls Comm every 500 ms. It
 * discards the reply if ScoreList's requestId has changed since construction. It then resets
 * requestId, hides the pending dialog, dismisses any timeout dialog and posts updateTask to the
 * list view.
 */
package com.quavoza.intelligencegame.klotski;

import android.os.Bundle;
import android.os.Message;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;

class ScoreFetchThread extends Thread {
	private int requestId;
	final int serviceId;
	final ScoreList scores;

	@Override
	public void run() {
		byte[] receivedData = new byte[50000];
		byte[] sendData = new byte[512];

		// two zero header bytes, then the service id
		sendData[1] = 0;
		sendData[0] = 0;

		// The id is split into a high byte and a low byte; 0x1fdb gives 0x1f and 0xdb.
		sendData[2] = (byte) (serviceId / 256 % 256);
		sendData[3] = (byte) (serviceId % 256);

		// board number + 1, big-endian
		sendData[4] = (byte) ((scores.boardId + 1) / 256 / 256 / 256);
		sendData[5] = (byte) ((scores.boardId + 1) / 256 / 256 % 256);
		sendData[6] = (byte) ((scores.boardId + 1) / 256 % 256);
		sendData[7] = (byte) ((scores.boardId + 1) % 256);

		int journal;
		int receivedLength;
		journal = Comm.sendCommand(sendData, 8, receivedData);
		while (true) {
			receivedLength = Comm.pollResponse(journal, receivedData);
			if (receivedLength < 0) {
				if (receivedLength == -3)
					return; // stop waiting
				try {
					Thread.sleep(500);
				} catch (Exception e) {
				}
			} else
				break;
		}

		if (requestId == scores.requestId) {
			int limit = Math.min(receivedLength, receivedData.length);
			// each entry takes at least one length byte and a 4-byte score
			int maxEntries = limit > 4 ? (limit - 4) / 5 : 0;
			// The reply begins with a 4-byte entry count, which is capped so a large count cannot
			// outrun the data; for example, 44 bytes allow at most 8 entries.
			scores.entryCount = Comm.readInt(receivedData, 0);
			if (scores.entryCount > maxEntries)
				scores.entryCount = maxEntries;
			if (scores.entryCount > 0) {
				scores.names = new String[scores.entryCount];
				scores.scoreValues = new int[scores.entryCount];
				int n = 0;
				int pos = 4;
				while (n < scores.entryCount && pos < limit) {
					int nameLength = receivedData[pos] & 0xff;
					// An entry whose name and score would pass the end of the reply stops parsing,
					// and entryCount is then cut to the entries read.
					if (pos + 1 + nameLength + 4 > limit)
						break;
					try {
						scores.names[n] = new String(receivedData, pos + 1,
								nameLength, "GB2312");
					} catch (Exception e) {
						AppLog.log(e.toString());
					}
					// A failed decode or an empty name becomes an anonymous label.
					if (scores.names[n] == null || scores.names[n].equals(""))
						scores.names[n] = "(匿名)";
					pos++;
					pos += nameLength;
					scores.scoreValues[n] = Comm.readInt(receivedData, pos);
					pos += 4;
					n++;
				}
				scores.entryCount = n;
			}
			// Zero marks the request as done, so a pending timeout check or continue dialog no
			// longer fires for it.
			scores.requestId = 0;

			// Hide pending window
			Message msg = scores.handler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("message", "hide");
			msg.setData(b);
			scores.handler.sendMessage(msg);

			if (scores.timeoutDialog != null) {
				scores.timeoutDialog.dismiss();
				scores.timeoutDialog = null;
			}

			scores.listView.post(scores.updateTask);
		}
	}

	public ScoreFetchThread(ScoreList scorelist) {
		scores = scorelist;
		serviceId = 0x1fdb;
		requestId = scorelist.requestId;
	}
}
