package com.quavoza.intelligencegame.klotski;

import android.os.Environment;
import android.os.Message;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.ConfigStore;
import com.quavoza.intelligencegame.R;

import java.io.File;
import java.io.FileWriter;

/**
 * Uploads the step count of a solved puzzle (0x1FD9: item+1, steps, nickname) and has the rank
 * shown (StepHandler what 5). Without a reply in about 20 s it stores the result for
 * ScoreSubmitThread and sends what 6.
 */
class UploadThread extends Thread {
	final KlotskiActivity activity;
	private final int steps;

	UploadThread(KlotskiActivity activity, int steps) {
		this.activity = activity;
		this.steps = steps;
	}

	/** Where an undelivered result waits: line 1 the item, line 2 the steps. */
	static File saveFile(KlotskiActivity activity) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			return new File(Environment.getExternalStorageDirectory().toString() + "/"
					+ activity.getString(R.string.app_directory) + "/work/klotskilaststep.txt");
		return new File(activity.getFilesDir().getAbsolutePath() + "/klotskilaststep.txt");
	}

	/** Builds the upload request; returns its length, or -1 when the nickname cannot be encoded. */
	static int request(byte[] cmd, int item, int steps) {
		byte[] who;
		try {
			who = ConfigStore.serverIp.getBytes("GB2312");
		} catch (Exception e) {
			AppLog.log(e.toString());
			return -1;
		}
		cmd[2] = 0x1F;
		cmd[3] = (byte) 0xD9;
		for (int i = 0; i < 4; i++) {
			cmd[4 + i] = (byte) ((item + 1) >> (24 - 8 * i));
			cmd[8 + i] = (byte) (steps >> (24 - 8 * i));
		}
		cmd[12] = (byte) who.length;
		System.arraycopy(who, 0, cmd, 13, who.length);
		return 13 + who.length;
	}

	public void run() {
		// the result is counted now: delivered below, or stored and sent again next time
		activity.markSolvedB();
		byte[] rb = new byte[50000];
		byte[] cmd = new byte[1000];
		int length = request(cmd, activity.itemNo, steps);
		if (length < 0)
			return;
		int cmdNo = Comm.sendCommand(cmd, length, rb);
		int ret = -3;
		for (int i = 0; cmdNo >= 0 && i < 40; i++) {
			ret = Comm.pollResponse(cmdNo, rb);
			if (ret >= 0 || ret == -3)
				break;
			try {
				Thread.sleep(500);
			} catch (Exception e) {
			}
		}
		Message msg = new Message();
		if (ret >= 0) {
			msg.arg1 = Comm.readInt(rb, 0);
			if (msg.arg1 == 0)
				return;
			msg.what = 5;
			msg.arg2 = -1;
		} else {
			try {
				FileWriter writer = new FileWriter(saveFile(activity));
				writer.write(activity.itemNo + "\n" + steps + "\n");
				writer.close();
			} catch (Exception e) {
				AppLog.log(e.toString());
			}
			msg.what = 6;
		}
		activity.stepHandler.sendMessage(msg);
	}
}
