/*
 * Resends a stored puzzle result that an earlier attempt could not deliver. It picks the same file
 * location as SaveLastTimeThread, reads the puzzle index and the time from its two lines, and
 * deletes the file. It then sends a command with the port, index+1, the time and the GB2312 server
 * address. Polling continues until a reply or a -3 result. If the reply's first int is nonzero,
 * message 5 goes to wrongHandler with the error and the puzzle index.
 */
package com.quavoza.intelligencegame.sudoku;

import android.os.Environment;
import android.os.Message;
import android.util.Log;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.ConfigStore;
import com.quavoza.intelligencegame.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

class LoadLastTimeThread extends Thread {
	final Sudoku game;
	private final int port;
	LoadLastTimeThread(Sudoku sudoku) {
		this.game = sudoku;
		this.port = 8143;
	}
	public void run() {
		File saveFile;
		// External storage is used when mounted, otherwise app-private files. The writer and this
		// reader make the same choice, so they agree on the file.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			saveFile = new File(Environment.getExternalStorageDirectory().toString()+"/"+this.game.getString(R.string.app_directory)+"/work/sudokulasttime.txt");
		} else {
			saveFile = new File(this.game.getFilesDir().getAbsolutePath() + "/sudokulasttime.txt");
		}
		// resend a result that could not be delivered last time
		if (saveFile.exists()) {
			try{
				FileInputStream fin = new FileInputStream(saveFile);
				BufferedReader reader = new BufferedReader(new InputStreamReader(fin));
				int puzzleIndex;
				int timeUued;
				try {
					puzzleIndex = Integer.valueOf(reader.readLine());
					timeUued = Integer.valueOf(reader.readLine());
				} finally {
					reader.close();
				}
				// The file is removed before the send, so it is read at most once whatever the
				// outcome of the request.
				saveFile.delete();
				
				byte[] rb = new byte[50000];
				byte[] cmd = new byte[1000];
				
				cmd[1] = 0;
				cmd[0] = 0;
				cmd[2] = (byte)(port/256);
				cmd[3] = (byte)(port%256);
				// Each int is written big-endian over four bytes; for example, index 299 is sent
				// as value 300, which is the bytes 0,0,1,44.
				cmd[4] = (byte)((puzzleIndex+1)/(256*256*256));
				cmd[5] = (byte)(((puzzleIndex+1)/(256*256))%256);
				cmd[6] = (byte)(((puzzleIndex+1)/256)%256);
				cmd[7] = (byte)((puzzleIndex+1)%256);
				cmd[8] = (byte)((timeUued)/(256*256*256));
				cmd[9] = (byte)(((timeUued)/(256*256))%256);
				cmd[10] = (byte)(((timeUued)/256)%256);
				cmd[11] = (byte)((timeUued)%256);
				
				byte[] bWho;
				try {
					bWho = ConfigStore.serverIp.getBytes("GB2312");
				}catch(Exception e) {
					AppLog.log("clickOkThread catch exception:" + e.toString());
					return;
				}
				
				cmd[12] = (byte)(bWho.length);
				for (int i=0;i<bWho.length;i++) {
					cmd[i+12+1] = bWho[i];
				}
				
				int cmdNo = Comm.sendCommand(cmd,bWho.length+1+12, rb);
				if (cmdNo < 0) {
					AppLog.log("send cmd failed!");
					return;
				}
				int ret;
				while (true) {
					ret = Comm.pollResponse(cmdNo,  rb);
					// This loop has no poll limit, unlike the save path, so it ends only on a
					// reply or on -3.
					if (ret >= 0 || ret == -3) break;
					if (ret == -1) {
						AppLog.log("send cmd can not found cmdNo!");
					}
					try {
						Thread.sleep(500);
					}catch(Exception e) {}
				}
				int err = Comm.readInt(rb, 0);
				if (err != 0) {
					Message msg = new Message();
					msg.what = 5;
					msg.arg1 = err;
					msg.arg2 = puzzleIndex;
					this.game.wrongHandler.sendMessage(msg);
				}
	
				
			}catch(Exception e) {
				Log.i("lwj", e.toString());
				saveFile.deleteOnExit();
			}
		}

	}

}
