package com.quavoza.intelligencegame.klotski;

import android.os.Message;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Sends again a result that UploadThread could not deliver, and has its rank shown (what 5 with
 * the item in arg2). The stored result is removed once the server has answered.
 */
class ScoreSubmitThread extends Thread {
	final KlotskiActivity activity;

	ScoreSubmitThread(KlotskiActivity activity) {
		this.activity = activity;
	}

	public void run() {
		File file = UploadThread.saveFile(activity);
		if (!file.exists())
			return;
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			int item;
			int steps;
			try {
				item = Integer.parseInt(reader.readLine());
				steps = Integer.parseInt(reader.readLine());
			} finally {
				reader.close();
			}

			byte[] rb = new byte[50000];
			byte[] cmd = new byte[1000];
			int length = UploadThread.request(cmd, item, steps);
			int cmdNo = length < 0 ? -1 : Comm.sendCommand(cmd, length, rb);
			while (cmdNo >= 0 && activity.alive) {
				int ret = Comm.pollResponse(cmdNo, rb);
				if (ret == -3)
					return;
				if (ret >= 0) {
					file.delete();
					Message msg = new Message();
					msg.what = 5;
					msg.arg1 = Comm.readInt(rb, 0);
					msg.arg2 = item;
					if (msg.arg1 != 0)
						activity.stepHandler.sendMessage(msg);
					return;
				}
				Thread.sleep(500);
			}
		} catch (Exception e) {
			AppLog.log(e.toString());
		}
	}
}
