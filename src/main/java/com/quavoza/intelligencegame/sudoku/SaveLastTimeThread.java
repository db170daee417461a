/*
 * Reports a finished puzzle's index and elapsed time to the server, and keeps them locally if no
 * answer arrives. The command layout matches LoadLastTimeThread: two zero bytes, the port, puzzle
 * index+1 and the elapsed time as big-endian ints, then the length-prefixed GB2312 server address.
 * A nonzero error in the reply goes to wrongHandler as message 5 with arg2 -1. A missing reply
 * writes the index and time to a two-line file and sends message 6.
 */
package com.quavoza.intelligencegame.sudoku;

import android.os.Environment;
import android.os.Message;
import android.util.Log;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.ConfigStore;
import com.quavoza.intelligencegame.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

class SaveLastTimeThread extends Thread {
	final Sudoku game;
	private final int port;
	/**
	 * Elapsed play time as passed by the caller. It is sent as a four-byte value and stored as the
	 * file's second line.
	 */
	private int elapsed;
	public SaveLastTimeThread(Sudoku sudoku,int elapsed) {
		this.game = sudoku;
		port = 8143;
		this.elapsed = elapsed;
	}
	public void run() {
		byte[] rb = new byte[50000];
		byte[] cmd = new byte[1000];
		
		cmd[1] = 0;
		cmd[0] = 0;
		cmd[2] = (byte)(port/256);
		cmd[3] = (byte)(port%256);
		cmd[4] = (byte)((this.game.puzzleIndex+1)/(256*256*256));
		cmd[5] = (byte)(((this.game.puzzleIndex+1)/(256*256))%256);
		cmd[6] = (byte)(((this.game.puzzleIndex+1)/256)%256);
		cmd[7] = (byte)((this.game.puzzleIndex+1)%256);
		cmd[8] = (byte)((elapsed)/(256*256*256));
		cmd[9] = (byte)(((elapsed)/(256*256))%256);
		cmd[10] = (byte)(((elapsed)/256)%256);
		cmd[11] = (byte)((elapsed)%256);
		
		byte[] bWho;
		try {
			bWho = ConfigStore.serverIp.getBytes("GB2312");
		}catch(Exception e) {
			AppLog.log("clickOkThread catch exception:" + e.toString());
			return;
		}
		
		// The address length takes one byte, so the sent length is 13 plus the number of address
		// bytes.
		cmd[12] = (byte)(bWho.length);
		for (int i=0;i<bWho.length;i++) {
			cmd[i+12+1] = bWho[i];
		}
		
		int cmdNo = Comm.sendCommand(cmd,bWho.length+1+12, rb);
		if (cmdNo < 0) {
			AppLog.log("send cmd failed!");
			return;
		}
		// Counts failed polls. After the loop, ret tells a timeout from a reply.
		int i = 0;
		int ret;
		while (true) {
			ret = Comm.pollResponse(cmdNo,  rb);
			if (ret >= 0) break;
			// Up to 41 polls are made. i runs 0 to 39 on the passes that continue, so a steady
			// negative result gives up after 40 sleeps of 500 ms, about 20 seconds.
			if (i++ < 40 && ret != -3) {
			} else {
				break;
			}
			if (ret == -1) {
				AppLog.log("send cmd can not found cmdNo!");
			}
			try {
				Thread.sleep(500);
			}catch(Exception e) {}
		}
		// A reply is handled whenever a poll returned one, including on the final allowed poll.
		if (ret != -3) {
			if (ret >= 0) {
				int err = Comm.readInt(rb, 0);
				if (err != 0) {
					Message msg = new Message();
					msg.what = 5;
					msg.arg1 = err;
					msg.arg2 = -1;
					this.game.wrongHandler.sendMessage(msg);
				}
				return;
			}
		}
		
		// no answer: keep the result so it can be sent next time
		File saveFile;
		// Uses the same path rule as LoadLastTimeThread, so the next start finds this file.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			saveFile = new File(Environment.getExternalStorageDirectory().toString()+"/"+this.game.getString(R.string.app_directory)+"/work/sudokulasttime.txt");
		} else {
			saveFile = new File(this.game.getFilesDir().getAbsolutePath() + "/sudokulasttime.txt");
		}
		try {
			saveFile.createNewFile();
			FileOutputStream fout = new FileOutputStream(saveFile);
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fout));
			// The index is stored without the +1, because the reader adds one again before
			// resending.
			writer.write(this.game.puzzleIndex+"\n");
			writer.write(elapsed+"\n");
			writer.close();
			fout.close();
		}catch(Exception e) {
			Log.i("lwj", e.toString());
		}
		Message msg = new Message();
		msg.what = 6;
		this.game.wrongHandler.sendMessage(msg);

	}

}
