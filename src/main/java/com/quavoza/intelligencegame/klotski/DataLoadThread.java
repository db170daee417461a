package com.quavoza.intelligencegame.klotski;

import android.os.Bundle;
import android.os.Message;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;

/**
 * Fetches the arrangement of activity.itemNo (0x1FD5), hides the progress window, has the board
 * built once the layout has its size, then fetches the answer (0x1FD7) into solutionData.
 */
class DataLoadThread extends Thread {
	final KlotskiActivity activity;

	DataLoadThread(KlotskiActivity activity) {
		this.activity = activity;
	}

	/** Sends code with itemNo+1 and waits for the reply; returns its length, or -1 to give up. */
	private int request(int code, byte[] rb) {
		byte[] cmd = new byte[8];
		cmd[2] = (byte) (code / 256);
		cmd[3] = (byte) (code % 256);
		cmd[4] = (byte) ((activity.itemNo + 1) / (256 * 256 * 256));
		cmd[5] = (byte) (((activity.itemNo + 1) / (256 * 256)) % 256);
		cmd[6] = (byte) (((activity.itemNo + 1) / 256) % 256);
		cmd[7] = (byte) ((activity.itemNo + 1) % 256);
		int cmdNo = Comm.sendCommand(cmd, 8, rb);
		if (cmdNo < 0) {
			AppLog.log("send cmd failed!");
			return -1;
		}
		while (activity.alive) {
			int ret = Comm.pollResponse(cmdNo, rb);
			if (ret >= 0)
				return ret;
			if (ret == -3)
				return -1;
			try {
				Thread.sleep(500);
			} catch (Exception e) {
			}
		}
		return -1;
	}

	public void run() {
		byte[] rb = new byte[50000];
		// reply: int level, int steps of the answer, int length, the arrangement in ASCII
		if (request(0x1FD5, rb) < 0)
			return;
		activity.level = Comm.readInt(rb, 0);
		activity.hintIndex = Comm.readInt(rb, 4);
		activity.arrangeData = new String(rb, 12, Comm.readInt(rb, 8));

		Message m = activity.messageHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("message", "hide");
		m.setData(b);
		activity.messageHandler.sendMessage(m);

		// wait until the board has been laid out
		for (int i = 0; i < 30 && activity.boardLayout.getWidth() == 0; i++) {
			try {
				Thread.sleep(50);
			} catch (Exception e) {
			}
		}
		activity.uiHandler.post(activity.redrawTask);

		// reply: int length, then the answer "index,x,y,..." or "none"
		if (request(0x1FD7, rb) < 0)
			return;
		activity.solutionData = new String(rb, 4, Comm.readInt(rb, 0));
	}
}
