package com.quavoza.intelligencegame.sokoban;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;

/**
 * Fetches the level's solution into solutionMoves: request 8101 (0x1FA5) with the level number
 * (levelIndex+1) big-endian; the reply is an int length, then the text "x,y,x,y,...,".
 */
class GameThread extends Thread {	//取得解道
	final SokobanActivity activity;
	GameThread(SokobanActivity activity) {
		this.activity = activity;
	}

	public void run() {
		byte[] buffer = new byte[50000];
		byte[] cmd = new byte[8];
		cmd[2] = 31;
		cmd[3] = (byte) 165;
		cmd[4] = (byte) ((activity.levelIndex+1)/16777216);
		cmd[5] = (byte) ((activity.levelIndex+1)/65536%256);
		cmd[6] = (byte) ((activity.levelIndex+1)/256%256);
		cmd[7] = (byte) ((activity.levelIndex+1)%256);
		int id = Comm.sendCommand(cmd, 8, buffer);
		if (id < 0) {
			AppLog.log("send cmd failed!");
			return;
		}
		while (activity.activityAlive) {
			int result = Comm.pollResponse(id, buffer);
			if (result >= 0) {
				int length = Comm.readInt(buffer, 0);
				if (length > 0 && length <= result - 4) {
					activity.solutionMoves = new String(buffer, 4, length);
				}
				return;
			} else if (result == -3) {
				return;
			}
			try {
				Thread.sleep(500);
			} catch (Exception e) {
			}
		}
	}
}
